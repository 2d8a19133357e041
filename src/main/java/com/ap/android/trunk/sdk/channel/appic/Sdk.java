/*
 * Channel plug-in that the core loads to do payment. load only logs, init reports success at once,
 * and isSupportMethods answers true only for method 2. pay reads the "third_pay_type" field of the
 * payment JSON; only "doky" does anything, opening APWebViewActivity on a url taken from a nested
 * JSON string. That activity's callback is forwarded to the listener stored in payListener. The
 * other named types and unknown types return without ever calling the listener, and exit does
 * nothing.
 */
package com.ap.android.trunk.sdk.channel.appic;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.Keep;
import android.util.Log;

import com.ap.android.trunk.sdk.core.base.channel.Channel;
import com.ap.android.trunk.sdk.core.base.listener.CallbackListener;
import com.ap.android.trunk.sdk.core.utils.LogUtils;
import com.ap.android.trunk.sdk.pub.activity.APWebViewActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版接入敬请注意：该类名不能混淆
 */
@Keep
public class Sdk extends Channel {

    private static final String TAG = "CHANNEL_LUMEN";
    /**
     * Only the most recent pay listener is kept; a second pay call replaces it, and the web view
     * callback reads this field when it fires, so results then go to the newer listener.
     */
    private CallbackListener payListener;
    private static final String THIRD_DOKYPAY         = "doky";
    private static final String THIRD_ALIPAY         = "alipay";
    private static final String THIRD_WXPAY         = "weixin";

    @Override
    protected void load() {
        Log.v(TAG, "Lumen plug-in loaded.");
    }

    /**
     * 仅支持类型为 2 的方法
     */
    @Override
    public boolean isSupportMethods(int method) {
        boolean isSupport = false;
        switch (method) {
            case 2:
                isSupport = true;
                break;
            default:
                break;
        }
        return isSupport;
    }

    @Override
    public void init(final Activity activity, final CallbackListener listener) {
        /* 直接回调初始化成功 */
        listener.onSuccess();
    }

    @Override
    public void pay(final Activity activity, String payInfo, CallbackListener listener) {
        // The whole payment JSON, whatever it holds, goes to the verbose log.
        LogUtils.v(TAG, "Pay print channel parameters : " + payInfo);
        payListener = listener;
        try {
            JSONObject js = new JSONObject(payInfo);
            // A missing "third_pay_type" or malformed payInfo throws JSONException, caught below
            // and reported as onFailure(1002, message).
            String third_pay_type = js.getString("third_pay_type");
            switch (third_pay_type) {
                case THIRD_DOKYPAY:
                    // The object is turned back into text here and parsed again inside
                    // thirdDokyPay.
                    thirdDokyPay(activity, js.toString());
                    break;
                case THIRD_ALIPAY:
                    break;
                case THIRD_WXPAY:
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onFailure(1002, e.getMessage());
        }
    }

    private void thirdDokyPay(Activity activity, String payInfo) throws JSONException {
        JSONObject js = new JSONObject(payInfo);
        // The "doky" value must itself be JSON text with a "url" field; any parse error reaches
        // pay's catch before the activity starts.
        String doky = js.getString("doky");
        JSONObject _js = new JSONObject(doky);
        String url = _js.getString("url");
        // The callback is set statically before the activity starts, so it is in place when the
        // web page reports its result.
        APWebViewActivity.setCallback(new CallbackListener() {
            @Override
            public void onSuccess() {
                payListener.onSuccess();
            }

            @Override
            public void onFailure(int code, String des) {
                payListener.onFailure(code, des);
            }
        });
        Intent intent = new Intent(activity, APWebViewActivity.class);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    /**
     * The callback is never called.
     */
    @Override
    public void exit(Activity activity, CallbackListener callback) {
    }

}
