// Stand-in for the Pangle (ByteDance) ad SDK (com.bytedance.sdk.openadsdk; no registry serves it,
// its ad service is not rebuilt): the loader of each kind of ad. A request answers on the main
// looper with the ads asked for, or with an error when it names no code id.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import adstandin.AdStandIn;

/**
 * Every load in this stub answers on the main looper without contacting any server. A null or
 * empty code id gets onError 20001, and any other code id gets its ads at once. The Pangle SDK
 * instead asks its server and can return no fill.
 */
public class TTAdNative {
    /** Pangle's ads are plain panels in this colour. */
    static final int COLOR = 0xFF2E7D32;
    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public interface CommonListener {
        void onError(int code, String message);
    }

    public interface NativeExpressAdListener extends CommonListener {
        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface SplashAdListener extends CommonListener {
        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface FullScreenVideoAdListener extends CommonListener {
        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();
    }

    public interface RewardVideoAdListener extends CommonListener {
        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    public interface NativeAdListener extends CommonListener {
        void onNativeAdLoad(List<TTNativeAd> ads);
    }

    public interface DrawFeedAdListener extends CommonListener {
        void onDrawFeedAdLoad(List<TTDrawFeedAd> ads);
    }

    public interface FeedAdListener extends CommonListener {
        void onFeedAdLoad(List<TTFeedAd> ads);
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpressAd(slot, listener, "Pangle banner ");
    }

    public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpressAd(slot, listener, "Pangle interstitial ");
    }

    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpressAd(slot, listener, "Pangle native ");
    }

    private void loadExpressAd(final AdSlot slot, final NativeExpressAdListener listener, final String label) {
        answer(slot, listener, () -> listener.onNativeExpressAdLoad(ads(slot, () -> new TTNativeExpressAd(context, label + slot.codeId))));
    }

    /** The stand-in answers at once, so a splash never times out. */
    public void loadSplashAd(final AdSlot slot, final SplashAdListener listener, int timeoutMillis) {
        answer(slot, listener, () -> listener.onSplashAdLoad(new TTSplashAd(context, "Pangle splash " + slot.codeId)));
    }

    public void loadFullScreenVideoAd(final AdSlot slot, final FullScreenVideoAdListener listener) {
        answer(slot, listener, () -> {
            listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd(context, "Pangle full-screen video " + slot.codeId));
            listener.onFullScreenVideoCached();
        });
    }

    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        answer(slot, listener, () -> {
            listener.onRewardVideoAdLoad(new TTRewardVideoAd(context, "Pangle reward video " + slot.codeId));
            listener.onRewardVideoCached();
        });
    }

    public void loadNativeAd(final AdSlot slot, final NativeAdListener listener) {
        answer(slot, listener, () -> listener.onNativeAdLoad(ads(slot, () -> new TTNativeAd(context, "Pangle native " + slot.codeId))));
    }

    public void loadDrawFeedAd(final AdSlot slot, final DrawFeedAdListener listener) {
        answer(slot, listener, () -> listener.onDrawFeedAdLoad(ads(slot, () -> new TTDrawFeedAd(context, "Pangle draw video " + slot.codeId))));
    }

    public void loadFeedAd(final AdSlot slot, final FeedAdListener listener) {
        answer(slot, listener, () -> listener.onFeedAdLoad(ads(slot, () -> new TTFeedAd(context, "Pangle feed " + slot.codeId))));
    }

    /** As many ads as the slot asks for. */
    private static <T> List<T> ads(AdSlot slot, Supplier<T> ad) {
        List<T> ads = new ArrayList<>();
        for (int i = 0; i < slot.adCount; i++) {
            ads.add(ad.get());
        }
        return ads;
    }

    private static void answer(final AdSlot slot, final CommonListener listener, final Runnable fill) {
        AdStandIn.answer(slot.codeId, () -> listener.onError(20001, "no ad for code id '" + slot.codeId + "'"), fill);
    }
}
