package com.ap.x.t.openadsdk;

import com.ap.x.t.d.callback.StringCallback;

import java.util.List;

/**
 * Loads the ads of one session. Each listener gets onError or onAdLoaded, once, on the main
 * thread.
 */
public interface AdLoader {

    /**
     * onError comes from StringCallback, so every listener has both outcomes.
     */
    interface Listener<T> extends StringCallback {
        void onAdLoaded(T ad);
    }

    interface FeedAdListener extends Listener<List<FeedCore>> {
    }

    interface ExpressAdListener extends Listener<List<NativeCore>> {
    }

    interface FullScreenVideoListener extends Listener<RewardVideoCore> {
    }

    /** A reward video's listener: its video core reports through the reward listener. */
    interface RewardVideoListener extends Listener<RewardVideoCore> {
    }

    interface SplashAdListener extends Listener<SplashCore> {
        /** No ad came within the splash's timeout. */
        void onTimeout();
    }

    interface InterstitialAdListener extends Listener<AdCore> {
    }

    void loadBannerAd(AdRequest request, Listener<AdCore> listener);

    void loadFeedAd(AdRequest request, FeedAdListener listener);

    void loadExpressAd(AdRequest request, ExpressAdListener listener);

    void loadFullScreenVideo(AdRequest request, FullScreenVideoListener listener);

    /**
     * Only splash and interstitial loads take a timeout. The native splash takes none, though its
     * listener also has onTimeout.
     */
    void loadSplashAd(AdRequest request, SplashAdListener listener, int timeout);

    void loadRewardVideo(AdRequest request, RewardVideoListener listener);

    void loadInterstitialAd(AdRequest request, InterstitialAdListener listener, int timeout);

    void loadNativeSplashAd(AdRequest request, SplashAdListener listener);
}
