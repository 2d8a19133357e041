package com.ap.android.trunk.sdk.core.base.ad;

import android.app.Activity;

import com.ap.android.trunk.sdk.core.base.listener.AdListener;

public abstract class AdVideo extends AdWrapper {

    public interface IAdVideoListener {
        void onSuccess();

        void onFailed(String message);

        void onShow();

        void onClicked(String message);

        void onVideoComplete();

        void onVideoSkipped();

        void onVideoError();

        void onDismiss();
    }

    /**
     * The codes a wrapper reports, told to the listener: loaded (10000 or 10004), failed (10002),
     * shown (10001), clicked (10005), complete (10007), skipped (10012), video error (10008) and
     * closed (10006 or 10009).
     */
    public void create(Activity activity, String info, final IAdVideoListener listener) {
        create(activity, info, new AdListener() {
            @Override
            public void onCallback(int code, String msg) {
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
                    case 10005:
                        listener.onClicked(msg);
                        break;
                    case 10007:
                        listener.onVideoComplete();
                        break;
                    case 10012:
                        listener.onVideoSkipped();
                        break;
                    case 10008:
                        listener.onVideoError();
                        break;
                    case 10006:
                    case 10009:
                        listener.onDismiss();
                        break;
                }
            }
        });
    }

    protected void realShowAd() throws Exception {
    }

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
