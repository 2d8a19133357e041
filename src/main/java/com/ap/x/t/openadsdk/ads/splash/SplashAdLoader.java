package com.ap.x.t.openadsdk.ads.splash;

import android.content.Context;

import com.ap.x.t.openadsdk.AdLoader;
import com.ap.x.t.openadsdk.AdRequest;
import com.ap.x.t.openadsdk.ads.interstitial.InterstitialLoader;
import com.ap.x.t.openadsdk.ads.model.AdIdentity;
import com.ap.x.t.others.ISdkConstants;

/**
 * Loads a splash ad as the interstitial loader does, within the timeout set last (ms; 0 or less
 * for 3000); a late ad ends in the listener's onTimeout.
 */
public final class SplashAdLoader extends InterstitialLoader {
    private static SplashAdLoader instance;
    public int timeout;

    private SplashAdLoader(Context context) {
        // Runs in the default SDK tag's session and asks for ad type 3, where interstitials ask
        // for 2.
        super(context, ISdkConstants.DEFAULT_SDK_TAG);
        adType = 3;
    }

    public static synchronized SplashAdLoader getInstance(Context context) {
        if (instance == null) {
            instance = new SplashAdLoader(context.getApplicationContext());
        }
        return instance;
    }

    /** type: 1 splash, 2 native splash, as the request's nativeAdType says. */
    public void load(AdRequest request, int type, AdLoader.SplashAdListener listener) {
        this.request = request;
        this.listener = listener;
        // Clears completed and arms message 2 before start, so an answer that comes first cancels
        // the timeout in finish.
        completed.set(false);
        // For example, timeout 0 waits 3000 ms and 1500 waits 1500 ms.
        handler.sendEmptyMessageDelayed(2, timeout > 0 ? timeout : 3000);
        identity = new AdIdentity();
        start();
    }

    @Override
    protected void timedOut() {
        ((AdLoader.SplashAdListener) listener).onTimeout();
    }
}
