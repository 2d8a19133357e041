package com.ap.android.trunk.sdk.core.base.ad;

import android.app.Activity;
import android.view.View;

import com.ap.android.trunk.sdk.core.base.listener.AdListener;
import com.ap.android.trunk.sdk.core.utils.LogUtils;

import java.util.Map;

/**
 * One ad of one platform, as a wrapper class named in 'ad_config.appic' gives it: create, load and
 * destroy run through the wrapper's real* hooks. A create, load or show that throws reaches the
 * listener as a failure (10002), so a platform that breaks fails its ad instead of the app.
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
        // The listener is kept before realCreate runs, so a realCreate that throws, or a later
        // loadAd that throws, can still be reported through fail.
        this.listener = listener;
        try {
            realCreate(activity, info, listener);
        } catch (Exception e) {
            fail(e);
        }
    }

    /**
     * A load before create has no listener yet, so its failure is only logged.
     */
    public void loadAd(Map<String, Object> params) {
        try {
            realLoadAd(params);
        } catch (Exception e) {
            fail(e);
        }
    }

    /**
     * Destroy failures are only logged and never reach the listener.
     */
    public void destroyAd() {
        try {
            realDestroy();
        } catch (Exception e) {
            LogUtils.w(TAG, e.toString());
        }
    }

    /**
     * The view the ad shows in, for the kinds that show in the caller's layout (banner, splash,
     * native); null before it loaded.
     */
    protected View realGetView() throws Exception {
        return null;
    }

    public View getView() {
        try {
            return realGetView();
        } catch (Exception e) {
            LogUtils.w(TAG, e.toString());
            return null;
        }
    }

    public void onResume() {
    }

    public void onPause() {
    }

    /**
     * Sends code 10002 with the exception's text as msg. With no listener set, the failure is only
     * logged.
     */
    final void fail(Exception e) {
        LogUtils.w(TAG, getClass().getName() + ": " + e);
        if (listener != null) {
            listener.onCallback(10002, String.valueOf(e));
        }
    }
}
