/*
 * Adapts one platform's native ad, obtained from AdManager under the key "gdt", to APNativeBase.
 * loadNative2 sends the app and slot ids as JSON options, then maps the platform's numeric
 * callbacks to load success, click, failure and close notifications. Interstitial ads also send
 * extra null-argument callbacks. Text and image data come straight from the stored AdNative. The
 * view comes from its exposure view. Binding, video and show preparation are left empty.
 */
package com.ap.android.trunk.sdk.ad.nativ.fit;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.ap.android.trunk.sdk.ad.APAD;
import com.ap.android.trunk.sdk.ad.APBaseAD;
import com.ap.android.trunk.sdk.ad.nativ.APNativeVideoController;
import com.ap.android.trunk.sdk.core.base.ad.AdManager;
import com.ap.android.trunk.sdk.core.base.ad.AdNative;
import com.ap.android.trunk.sdk.core.base.listener.AdListener;
import com.ap.android.trunk.sdk.core.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GAPNative extends APNativeBase {
    private static final String TAG = "GAPNative";
    /**
     * 广告平台的原生广告对象
     */
    private AdNative adNative;
    /**
     * 是否为插屏广告
     */
    private boolean interstitial;

    public GAPNative(final Activity activity, final APBaseAD.ADType adType, final APBaseAD.AdParams adParams, final String adKey, final String slotId, final APNativeFitListener nativeFitListener) {
        super(activity, adType, adParams, adKey, slotId, nativeFitListener);
        // The interstitial flag is fixed at construction from the ad type and changes how click
        // and dismiss events reach the listener.
        if (adType == APBaseAD.ADType.AD_TYPE_INTERSTITIAL) {
            interstitial = true;
        }
    }

    @Override
    public final void loadNative2() {
        JSONObject options = new JSONObject();
        // A JSONException is only logged, and the request still goes out with whatever options
        // were added.
        try {
            options.put("appId", config.appId);
            options.put("slotId", config.slotId);
            options.put("isMobileNetworkDirectlyDownload", APAD.isMobileNetworkDirectlyDownload());
        } catch (JSONException e) {
            LogUtils.w(TAG, e.toString());
        }
        // A new AdNative is fetched on every load and replaces the field, which the fetch methods
        // and destroy read directly.
        adNative = AdManager.getInstance().getAdNative("gdt");
        adNative.create(activity, options.toString(), new AdListener() {
            @Override
            public void onCallback(int eventId, String msg) {
                switch (eventId) {
                    // 创建成功
                    case 10000:
                        // The AdNative itself becomes the base class's ad object, which
                        // createExposureView later casts back.
                        notifyLoadSuccess(adNative);
                        break;
                    // 点击
                    case 10005:
                        // For an interstitial with a non-null message, the listener gets
                        // onAdClicked(null) and then, through notifyClick, onAdClicked(this), so
                        // it sees two click callbacks.
                        if (interstitial) {
                            if (msg != null) {
                                listener.onAdClicked(null);
                            }
                        }
                        notifyClick();
                        break;
                    // 出错
                    case 10002:
                        // Known error strings become fixed messages. Any other message passes
                        // through, and a null message is reported as "no fill.".
                        if ("ERROR_RENDER".equals(msg)) {
                            notifyLoadFailed("render failed.");
                        } else if ("ERROR_NO_FILL".equals(msg)) {
                            notifyLoadFailed("no fill.");
                        } else {
                            if (msg == null)
                                msg = "no fill.";
                            notifyLoadFailed(msg);
                        }
                        break;
                    // 插屏消失
                    case 10009:
                        if (interstitial) {
                            // This calls the listener directly with null instead of using
                            // notifyClose, so no close log line is written.
                            listener.onAdClosed(null);
                        }
                        break;
                    // 关闭
                    case 10006:
                        notifyClose();
                        break;
                    default:
                        break;
                }
            }
        });
        adNative.loadAd(null);
    }

    @Override
    protected final String fetchIconUrl() {
        return adNative.doGetIconUrl();
    }

    @Override
    protected final String fetchImageUrl() {
        return adNative.doGetImageUrl();
    }

    @Override
    protected final String fetchDesc() {
        return adNative.doGetDesc();
    }

    @Override
    protected final String fetchTitle() {
        return adNative.doGetTitle();
    }

    @Override
    protected final String fetchActionText() {
        return adNative.doGetActionText();
    }

    @Override
    protected final View createExposureView(ViewGroup viewGroup, int width, int height) {
        Map<String, Object> mapData = new HashMap<>();
        mapData.put("viewGroup", viewGroup);
        mapData.put("viewWidth", width);
        // Only the container and width go into the map; the height argument is not passed on.
        return ((AdNative) getAd()).doGetExposureView(mapData);
    }

    @Override
    protected final void bindView(ViewGroup viewGroup) {
        // Interaction binding is not supported for this platform, so registerView only produces
        // this log line.
        Log.e(TAG, "Unsupported Operation.");
    }

    @Override
    public final void destroy() {
        super.destroy();
        adNative.destroyAd();
    }

    @Override
    protected final APNativeVideoController createVideoController() {
        return null;
    }

    @Override
    protected final boolean checkVideo() {
        return false;
    }

    @Override
    protected final void prepareShow() {

    }

    @Override
    protected final String getPlatformName() {
        return "gdt_native";
    }
}
