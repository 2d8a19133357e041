/*
 * Base of interstitial ad wrappers. create turns the numeric AdListener callbacks into calls on a
 * simple success, failure and show listener. showAd and isReady run hooks that subclasses
 * override, and an exception from realShowAd goes to fail(e) instead of reaching the caller.
 */
package com.ap.android.trunk.sdk.core.base.ad;

import android.app.Activity;

import com.ap.android.trunk.sdk.core.base.listener.AdListener;

public abstract class AdInterstitial extends AdWrapper {

    public interface IAdInterstitialListener {
        void onSuccess();

        void onFailed(String message);

        void onShow();
    }

    /**
     * The codes a wrapper reports, told to the listener: loaded (10000, or 10004 from a platform
     * that reports readiness later), failed (10002) and shown (10001).
     */
    public void create(Activity activity, String info, final IAdInterstitialListener listener) {
        create(activity, info, new AdListener() {
            @Override
            public void onCallback(int code, String msg) {
                tell(listener, code, msg);
            }
        });
    }

    /**
     * Codes other than these four are ignored. AdVideo also sends its unmatched codes here.
     */
    static void tell(IAdInterstitialListener listener, int code, String msg) {
        switch (code) {
            case 10000:
            case 10004:
                listener.onSuccess();
                break;
            case 10002:
                listener.onFailed(msg);
                break;
            case 10001:
                listener.onShow();
                break;
        }
    }

    protected void realShowAd() throws Exception {
    }

    /**
     * By default an interstitial counts as ready at once.
     */
    protected boolean realIsReady() {
        return true;
    }

    public void showAd() {
        try {
            realShowAd();
        } catch (Exception e) {
            fail(e);
        }
    }

    public boolean isReady() {
        return realIsReady();
    }
}
