package com.ap.android.trunk.sdk.core.base.ad;

import android.app.Activity;

import com.ap.android.trunk.sdk.core.base.listener.AdListener;
import com.ap.android.trunk.sdk.core.utils.LogUtils;

import java.util.Map;

/**
 * One ad of one platform, as a wrapper class named in 'ad_config.appic' gives it: create, load and
 * destroy run through the wrapper's real* hooks. A hook that throws reaches the listener as a load
 * failure (10002), so a platform that breaks fails its load instead of the app.
 */
public abstract class AdWrapper {
    private static final String TAG = "AdWrapper";

    private AdListener listener;

    public abstract void initPlugin();

    protected abstract void realCreate(Activity activity, String info, AdListener listener) throws Exception;

    protected abstract void realLoadAd(Map<String, Object> params) throws Exception;

    protected void realDestroy() throws Exception {
    }

    public void create(Activity activity, String info, AdListener listener) {
        this.listener = listener;
        try {
            realCreate(activity, info, listener);
        } catch (Exception e) {
            fail(e);
        }
    }

    public void loadAd(Map<String, Object> params) {
        try {
            realLoadAd(params);
        } catch (Exception e) {
            fail(e);
        }
    }

    public void destroyAd() {
        try {
            realDestroy();
        } catch (Exception e) {
            LogUtils.w(TAG, e.toString());
        }
    }

    public void onResume() {
    }

    public void onPause() {
    }

    final void fail(Exception e) {
        LogUtils.w(TAG, getClass().getName() + ": " + e);
        if (listener != null) {
            listener.onCallback(10002, String.valueOf(e));
        }
    }
}
