package com.ap.android.trunk.sdk.core.base.ad;

import android.app.Activity;

import com.ap.android.trunk.sdk.core.base.listener.AdListener;

/**
 * A video ad: shown and checked for readiness as an interstitial is, with the video's own codes
 * told to its listener besides.
 */
public abstract class AdVideo extends AdInterstitial {

    public interface IAdVideoListener extends IAdInterstitialListener {
        void onClicked(String message);

        void onVideoComplete();

        void onVideoSkipped();

        void onVideoError();

        void onDismiss();
    }

    /**
     * The codes a wrapper reports, told to the listener: those of an interstitial (loaded, failed,
     * shown), clicked (10005), complete (10007), skipped (10012), video error (10008) and closed
     * (10006 or 10009).
     */
    public void create(Activity activity, String info, final IAdVideoListener listener) {
        // The overload is picked by the listener's static type. An IAdVideoListener passed as an
        // IAdInterstitialListener gets only the interstitial codes.
        create(activity, info, new AdListener() {
            @Override
            public void onCallback(int code, String msg) {
                // Video codes are matched first. Every other code goes to the interstitial
                // mapping.
                switch (code) {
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
                    default:
                        // Loaded, failed and shown are handled there, and codes unknown to both
                        // are ignored.
                        tell(listener, code, msg);
                        break;
                }
            }
        });
    }
}
