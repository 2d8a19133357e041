/*
 * Turns an AdRequest into loaded ads for one slot, with one method per ad format. Each load asks
 * isAdDisabled whether the slot's request switch is on, and checks the request's image size; some
 * formats also check that no native ad type was set. Banner, feed and express ads go through the
 * slot's EventStore with a numeric ad type and are built from the returned templates. Full-screen,
 * reward, splash and interstitial ads are handed to their own shared loaders.
 */
package com.ap.x.t.d.ads;

import android.content.Context;
import android.support.annotation.NonNull;

import com.ap.android.trunk.sdk.core.utils.LogUtils;
import com.ap.x.t.openadsdk.AdCore;
import com.ap.x.t.openadsdk.AdLoader;
import com.ap.x.t.openadsdk.AdRequest;
import com.ap.x.t.openadsdk.FeedCore;
import com.ap.x.t.openadsdk.NativeCore;
import com.ap.x.t.openadsdk.ads.interstitial.InterstitialLoader;
import com.ap.x.t.openadsdk.ads.model.AdIdentity;
import com.ap.x.t.openadsdk.ads.model.AdResponse;
import com.ap.x.t.openadsdk.ads.model.AdTemplate;
import com.ap.x.t.openadsdk.ads.settings.SlotSwitch;
import com.ap.x.t.openadsdk.ads.splash.SplashAdLoader;
import com.ap.x.t.openadsdk.ads.video.load.RewardVideoLoader;
import com.ap.x.t.openadsdk.ads.video.load.RewardVideoRegistry;
import com.ap.x.t.d.callback.StringCallback;
import com.ap.x.t.openadsdk.preload.media.ImageLoader;
import com.ap.x.t.openadsdk.preload.media.ImageRequest;
import com.ap.x.t.openadsdk.track.EventTracker;
import com.ap.x.t.openadsdk.track.record.EventRecord;
import com.ap.x.t.openadsdk.track.record.ExtendedEventRecord;
import com.ap.x.t.openadsdk.utils.AppInfoProvider;
import com.ap.x.t.openadsdk.utils.Validator;

import java.util.ArrayList;
import java.util.List;

final class AdLoaderImpl implements AdLoader
{
    /**
     * Looked up once in the constructor; banner, feed and express loads send their requests
     * through it.
     */
    private final EventStore loader;
    String slotId=null;
    public final Context context;
    /**
     * The slotId given here selects the EventStore, the switch check and the settings lookups used
     * by the loads.
     */
    AdLoaderImpl(Context context,String slotId)
    {
        this.context = context;
        this.slotId=slotId;
        this.loader = AppContext.getStore(slotId);
    }

    private static void validateImageSize(AdRequest request)
    {
        // Width and height are checked separately, and each must be greater than zero for its
        // check to pass.
        Validator.check(request.imageWidth > 0, "必须设置图片素材尺寸");
        Validator.check(request.imageHeight > 0, "必须设置图片素材尺寸");
    }

    private boolean isAdDisabled(final StringCallback listener)
    {

        // Returns false as soon as the slot is allowed. Otherwise the error goes to the listener
        // when one is given, and true tells the caller to stop. With a null listener the load
        // still stops, with no message.
        if (SlotSwitch.isAllowed(slotId)) return false;
        if (listener != null) listener.onError("广告请求开关已关闭,请联系穿山甲管理员");
        return true;
    }

    private static void validateNativeType(AdRequest request)
    {
        validateImageSize(request);
        // Adds the requirement that nativeAdType is 0 to the image-size check; express, reward and
        // interstitial loads use it.
        Validator.check(request.nativeAdType == 0, "请求非原生广告的类型，请勿调用setNativeAdType()方法");
    }

    /**
     * A banner is the first image ad (ad type 1) the server answers for the slot.
     */
    @Override
    public final void loadBannerAd(final AdRequest request, @NonNull final Listener<AdCore> listener)
    {
        if (isAdDisabled(listener)) return;
        validateImageSize(request);

        loader.load(request, null, 1, new EventStore.Callback()
        {
            @Override
            public final void onFailure(int code, String message)
            {
                // Only the message is forwarded; the failure code is not passed to the listener.
                listener.onError(message);
            }

            @Override
            public final void onResponse(AdResponse response)
            {
                if (response.templates == null || response.templates.isEmpty())
                {
                    // A null or empty template list is reported with the message for code -3
                    // rather than as an empty success.
                    listener.onError(ErrorMessages.forCode(-3));
                }
                else
                {
                    // Any templates after index 0 are not used.
                    listener.onAdLoaded(new ImageAdImpl(context, response.templates.get(0), request));
                }
            }
        });
    }

    @Override
    public final void loadFeedAd(AdRequest request, @NonNull final FeedAdListener listener)
    {
        if (isAdDisabled(listener)) return;
        validateImageSize(request);

        // Feed ads are requested with ad type 9.
        loader.load(request, null, 9, new EventStore.Callback()
        {
            @Override
            public final void onFailure(int code, String message)
            {
                listener.onError(message);
            }

            @Override
            public final void onResponse(AdResponse response)
            {
                if (response.templates == null || response.templates.isEmpty())
                {
                    listener.onError(ErrorMessages.forCode(-3));
                }
                else
                {
                    // Each template is checked twice: once to decide whether it becomes a
                    // FeedAdImpl, and once to decide whether its image is preloaded. A template
                    // can therefore be preloaded without being returned as an ad.
                    final List<AdTemplate> orders = response.templates;
                    ArrayList<FeedCore> nativeAds = new ArrayList<>(orders.size());

                    for (AdTemplate order : orders)
                    {
                        if (order.isFeedAd())
                        {
                            FeedCore nativeAd = new FeedAdImpl(context,order);
                            nativeAds.add(nativeAd);
                        }
                        // Types 5 and 15 with a material URL qualify for preload. This slot's
                        // settings must both allow the template's slot key and enable preload for
                        // it, and the key is converted to a string for both lookups.
                        if((order.type == 5 || order.type == 15) && order.material != null && order.material.url != null)
                        {
                            int slotKey = AppInfoProvider.toSlotKey(order.slotCode);
                            if(AppContext.getSettings(slotId).isAllowed(String.valueOf(slotKey))
                                    &&AppContext.getSettings(slotId).isPreload(String.valueOf(slotKey)))
                            {
                                ImageLoader imageLoader = ImageLoader.getInstance();
                                ImageRequest imageRequest = new ImageRequest();
                                imageRequest.url = order.material.url;
                                // Caps the image request at 1024 * 500, which is 512000; the
                                // material checksum is used as the request name.
                                ImageRequest sizedRequest = imageRequest.withMaxSize(1024 * 500);
                                sizedRequest.name = order.material.checksum;
                                imageLoader.enqueue(sizedRequest);
                            }
                        }
                    }
                    // Templates were present but none passed isFeedAd, so the message for code -4
                    // keeps this apart from an empty response (-3).
                    if (nativeAds.isEmpty())
                    {
                        listener.onError(ErrorMessages.forCode(-4));
                    }
                    else
                    {
                        listener.onAdLoaded(nativeAds);
                    }
                }
            }
        });
    }

    @Override
    public final void loadExpressAd(AdRequest request, @NonNull final ExpressAdListener listener)
    {
        if (isAdDisabled(listener)) return;
        validateNativeType(request);

        // Express ads use ad type 5 and go through validateNativeType, so nativeAdType must be 0.
        loader.load(request, null, 5, new EventStore.Callback()
        {
            @Override
            public final void onFailure(int code, String message)
            {
                listener.onError(message);
            }

            @Override
            public final void onResponse(AdResponse response)
            {
                if (response.templates == null || response.templates.isEmpty())
                {
                    listener.onError(ErrorMessages.forCode(-3));
                }
                else
                {
                    final List<AdTemplate> orders = response.templates;
                    ArrayList<NativeCore> nativeAds = new ArrayList<>(orders.size());

                    for (AdTemplate order : orders)
                    {
                        if (order.isFeedAd())
                        {
                            // Each ExpressAdImpl is given ad type 5 and this loader's slotId.
                            NativeCore nativeAd = new ExpressAdImpl(context,order,5,slotId);
                            nativeAds.add(nativeAd);
                        }
                        // Unlike feed loads, only type 5 templates are preloaded here, with the
                        // smaller cap of 1024 * 200, which is 204800.
                        if(order.type == 5 && order.material != null && order.material.url != null)
                        {
                            int slotKey = AppInfoProvider.toSlotKey(order.slotCode);
                            if(AppContext.getSettings(slotId).isAllowed(String.valueOf(slotKey))
                                    &&AppContext.getSettings(slotId).isPreload(String.valueOf(slotKey)))
                            {
                                ImageLoader imageLoader = ImageLoader.getInstance();
                                ImageRequest imageRequest = new ImageRequest();
                                imageRequest.url = order.material.url;
                                ImageRequest sizedRequest = imageRequest.withMaxSize(1024 * 200);
                                sizedRequest.name = order.material.checksum;
                                imageLoader.enqueue(sizedRequest);
                            }
                        }
                    }
                    if (nativeAds.isEmpty())
                    {
                        listener.onError(ErrorMessages.forCode(-4));
                    }
                    else
                    {
                        listener.onAdLoaded(nativeAds);
                    }
                }
            }
        });
    }

    @Override
    public final void loadFullScreenVideo(AdRequest request, @NonNull FullScreenVideoListener listener)
    {
        if (isAdDisabled(listener)) return;
        // Full-screen video checks only the image size; reward video also requires nativeAdType to
        // be 0.
        validateImageSize(request);

        final RewardVideoLoader loadManager = RewardVideoLoader.getInstance(context);
        LogUtils.v("FullScreenVideoLoadManager", "load full screen video: " + request);
        RewardVideoRegistry cache = RewardVideoRegistry.getInstance(loadManager.context);
        // The registry is obtained with the loader's own context, and the request is registered
        // before load is called with false as its second argument.
        cache.register(request);
        loadManager.load(request, false, listener);
    }

    @Override
    public final void loadSplashAd(AdRequest request, @NonNull SplashAdListener listener, int timeout)
    {
        // Here the image size is checked before the switch, so the size check runs even when the
        // slot is switched off.
        validateImageSize(request);
        if (isAdDisabled(listener)) return;
        // Splash requests overwrite nativeAdType: 1 here and 2 in loadNativeSplashAd. The same
        // value is passed to the loader as its type.
        request.nativeAdType = 1;
        // The timeout is stored on the shared SplashAdLoader instance and stays there for later
        // loads until another call changes it.
        SplashAdLoader.getInstance(context).timeout = timeout;
        SplashAdLoader.getInstance(context).load(request, 1, listener);
    }

    @Override
    public final void loadRewardVideo(AdRequest request, @NonNull RewardVideoListener listener)
    {
        if (isAdDisabled(listener)) return;
        validateNativeType(request);

        RewardVideoLoader loadManager = RewardVideoLoader.getInstance(context);
        LogUtils.v("RewardVideoLoadManager", "load reward vide: " + request);
        RewardVideoRegistry cache = RewardVideoRegistry.getInstance(loadManager.context);
        cache.register(request);
        loadManager.load(request, false, listener);
    }

    @Override
    public final void loadInterstitialAd(AdRequest request, @NonNull InterstitialAdListener listener, int timeout)
    {
        if (isAdDisabled(listener)) return;
        validateNativeType(request);
        // The interstitial loader for this slot is reconfigured on every call. The request, the
        // listener and a cleared completed flag are set before the timeout message is scheduled.
        InterstitialLoader manager = InterstitialLoader.getInstance(context,slotId);
        manager.request = request;
        manager.listener = listener;
        manager.completed.set(false);
        // A non-positive timeout falls back to 3000. For example, timeout 0 schedules message 2
        // after 3000 ms, and timeout 1500 schedules it after 1500 ms.
        timeout = timeout > 0 ? timeout : 3000;
        manager.handler.sendEmptyMessageDelayed(2, timeout);
        // A fresh AdIdentity gives this load its own adId, which both event records below copy.
        manager.identity = new AdIdentity();
        EventTracker tracker = EventTracker.getInstance(manager.session);
        EventRecord record = new EventRecord<>();
        record.eventType = 3;
        record.codeId = manager.request.codeId;
        record.adId = manager.identity.adId;
        // The type-3 event is written to the tracker's store only if isRecorded reports no earlier
        // entry. The timestamp is in whole seconds, so 12345 ms becomes 12.
        if (!EventTracker.isRecorded(record)) {
            record.callSource = "outer_call";
            record.timestamp = System.currentTimeMillis() / 1000L;
            AppContext.getStore(tracker.key).record(record);
        }

        // A second record for the same event type carries status 1. withType(1) returns the record
        // that receives the adId and is stored on the manager, cast back to ExtendedEventRecord.
        ExtendedEventRecord extendedRecord = new ExtendedEventRecord();
        extendedRecord.eventType = 3;
        extendedRecord.codeId = manager.request.codeId;
        extendedRecord.status = 1;
        EventRecord typedRecord = extendedRecord.withType(1);
        typedRecord.adId = manager.identity.adId;
        manager.extendedRecord = (ExtendedEventRecord) typedRecord;
        // start is called only after every manager field above has been set for this request.
        manager.start();

    }

    @Override
    public final void loadNativeSplashAd(AdRequest request, @NonNull SplashAdListener listener)
    {
        validateImageSize(request);
        if (isAdDisabled(listener)) return;
        request.nativeAdType = 2;
        // No timeout is set here, so the splash loader keeps whatever timeout the last
        // loadSplashAd call stored.
        SplashAdLoader.getInstance(context).load(request, 2, listener);
    }
}
