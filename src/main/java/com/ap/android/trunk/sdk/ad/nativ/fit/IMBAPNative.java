/*
 * Adapts a native ad backend taken from AdManager to the APNativeBase contract. loadNative2
 * creates the backend with the app and slot ids and routes its status callback to the base's
 * load-success, load-failure and click notifications. It then starts the load. The fetch methods,
 * the exposure view and the lifecycle calls all delegate to the same adNative field, so each of
 * them depends on loadNative2 having run first.
 */
package com.ap.android.trunk.sdk.ad.nativ.fit;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.ap.android.trunk.sdk.ad.APBaseAD;
import com.ap.android.trunk.sdk.ad.nativ.APNativeVideoController;
import com.ap.android.trunk.sdk.core.base.ad.AdManager;
import com.ap.android.trunk.sdk.core.base.ad.AdNative;
import com.ap.android.trunk.sdk.core.base.listener.AdListener;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;

import java.util.HashMap;
import java.util.Map;

public class IMBAPNative extends APNativeBase {

    private static final String TAG = "IMBAPNative";

    /**
     * Assigned only in loadNative2, and every other member dereferences it, so calling any of them
     * before a load throws a NullPointerException.
     */
    private AdNative adNative;

    public IMBAPNative(Activity activity, APBaseAD.ADType adType, APBaseAD.AdParams adParams, String proxyId, String adUnitId, APNativeFitListener listener) {
        super(activity, adType, adParams, proxyId, adUnitId, listener);
    }

    @Override
    public final void loadNative2() {
        String pid = config.slotId;
        String apid = config.appId;

        adNative = AdManager.getInstance().getAdNative("inmobi");

        // The create config is a JSON string that pairs the key appID with config.appId and the
        // key slotID with config.slotId.
        adNative.create(activity, CoreUtils.buildJson(new String[] {"appID",
                "slotID"}, new Object[] {apid, pid}), new AdListener() {
            @Override
            public void onCallback(int status, String msg) {
                // 10000: 加载成功, 10002: 加载失败, 10005: 点击
                switch (status) {
                    case 10000:
                        // The backend object itself is handed to the base as the loaded ad.
                        notifyLoadSuccess(adNative);
                        break;
                    case 10002:
                        notifyLoadFailed(msg);
                        break;
                    case 10005:
                        notifyClick();
                        break;
                    default:
                        break;
                }
            }
        });
        // Called after create, so the listener is already registered when the backend reports a
        // status.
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
    protected final View createExposureView(ViewGroup container, int width, int height) {
        // The backend builds the exposure view from these parameters, and height is not passed on
        // to it.
        Map<String, Object> params = new HashMap<>();
        params.put("actvity", activity);
        params.put("container", container);
        params.put("width", width);
        return adNative.doGetExposureView(params);
    }

    /**
     * Binding is not supported here, so this only logs an error and leaves the container
     * untouched.
     */
    @Override
    protected final void bindView(ViewGroup container) {
        Log.e(TAG, "Unsupported Operation.");
    }

    @Override
    public final void onPause() {
        super.onPause();
        adNative.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        adNative.onResume();
    }

    @Override
    public final void destroy() {
        super.destroy();
        adNative.destroyAd();
    }

    @Override
    protected final void prepareShow() {

    }

    @Override
    protected final String getPlatformName() {
        return "inmobi_native";
    }

    @Override
    protected final boolean checkVideo() {
        return false;
    }

    @Override
    protected final APNativeVideoController createVideoController() {
        return null;
    }
}
