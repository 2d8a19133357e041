/*
 * Loads seven kinds of ads through static methods: banner, native, reward video, splash,
 * interstitial, full-screen video and video feed. Each public load method first calls
 * retrieveParamaters. That method checks that the SDK is available and fetches AdParams from the
 * server for the config's ad group and slot. Only when that succeeds does the matching private
 * overload build an AdRequest, open a loader session through createLoader, and pass the request
 * and a listener adapter to the loader. A failed availability check, a failed parameter request, a
 * response that will not parse, or an exception while building the request all reach the caller's
 * listener.onError. The class holds no fields, so every call is independent.
 */
package com.ap.x.t;

import android.app.Activity;
import android.support.annotation.Keep;
import android.util.Log;

import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.VolleyListener;
import com.ap.x.t.d.ads.AdRequestBuilder;
import com.ap.x.t.hook.BannerListenerAdapter;
import com.ap.x.t.hook.FullScreenVideoListenerAdapter;
import com.ap.x.t.hook.InterstitialListenerAdapter;
import com.ap.x.t.hook.NativeListenerAdapter;
import com.ap.x.t.hook.RewardVideoListenerAdapter;
import com.ap.x.t.hook.SplashListenerAdapter;
import com.ap.x.t.hook.VideoFeedListenerAdapter;
import com.ap.x.t.dexloader.SdkInit;
import com.ap.x.t.openadsdk.AdLoader;
import com.ap.x.t.openadsdk.AdRequest;
import com.ap.x.t.others.ISdkConstants;
import com.ap.x.t.others.model.AdParams;
import com.ap.x.t.wrapper.BannerAD;
import com.ap.x.t.wrapper.FullScreenVideoAD;
import com.ap.x.t.wrapper.InterstitialAD;
import com.ap.x.t.wrapper.NativeAD;
import com.ap.x.t.wrapper.RewardVideoAD;
import com.ap.x.t.wrapper.SplashAD;
import com.ap.x.t.wrapper.VideoFeedAD;

import java.util.Map;

@Keep
public class ADManager {

    /**
     * retrieveParamaters reports its result through onSuccess or onError2. A cancelled request
     * calls neither, so the caller's listener then hears nothing.
     */
    interface ParamsCallback {
        void onSuccess(AdParams params);

        void onError2(String message);
    }

    /**
     * Only reward video requests use this value. The full-screen video path takes no orientation.
     */
    @Keep
    public enum VideoADOrientation {
        HORIZONTAL, VERTICAL
    }

    @Keep
    public interface BannerListener {

        void onLoaded(BannerAD bannerAd);

        void onError(String message);

        void onClicked();
    }

    @Keep
    public interface FullScreenVideoListener {
        void onLoaded(FullScreenVideoAD ad);

        void onError(String message);

        void onClicked();

        void onShowed();

        void onCompleted();

        void onSkipped();

        void onClosed();
    }

    @Keep
    public interface InterstitialListener {
        void onLoaded(InterstitialAD interstitialAd);

        void onError(String message);

        void onClicked();

        void onShowed();

        void onDismiss();
    }

    @Keep
    public interface NativeListener {
        void onLoaded(NativeAD nativeAd);

        void onError(String message);

        void onClicked();

        void onShowed();
    }

    @Keep
    public interface NativeVideoListener {
        void onVideoLoad(NativeAD nativeAd);

        void onVideoError(NativeAD nativeAd, int errorCode);

        void onVideoAdStartPlay(NativeAD nativeAd);

        void onVideoAdPaused(NativeAD nativeAd);

        void onVideoAdContinuePlay(NativeAD nativeAd);

        void onProgressUpdate(NativeAD nativeAd, long current, long duration);

        void onVideoAdComplete(NativeAD nativeAd);
    }

    @Keep
    public interface RewardVideoListener {
        void onLoaded(RewardVideoAD ad);

        void onError(String message);

        void onClicked();

        void onShowed();

        void onCompleted();

        void onSkipped();

        void onClosed();
    }

    /**
     * Passed to SplashListenerAdapter together with the time-over flag, the logo URL and the
     * activity.
     */
    @Keep
    public interface SplashListener {
        void onLoaded(SplashAD splashAd);

        void onError(String message);

        void onClicked();

        void onShowed();

        void onSkiped();

        void onTimeout();

        void onShowedTimeOver();
    }

    @Keep
    public interface VideoFeedListener {
        void onLoaded(VideoFeedAD ad);

        void onError(String message);

        void onClicked();

        void onShowed();
    }

    @Keep
    public static void loadBannerAD(final Activity activity, final ADConfig config, final BannerListener listener) {
        // The slot and sizes are read from config only inside the callback, after the parameters
        // have arrived.
        retrieveParamaters(activity, config, new ParamsCallback() {
            @Override
            public void onError2(String message) {
                listener.onError(message);
            }

            @Override
            public void onSuccess(AdParams params) {
                // The call resolves to the private overload by its argument list: the download
                // flag, then slot, width and height.
                loadBannerAD(activity, params, config.isMobileNetworkDirectlyDownload(), config.getSlot(),
                        config.getWidth(), config.getHeight(), listener);
            }
        });
    }

    /**
     * Catches any exception thrown while building or starting the load and passes its message to
     * onError. That message may be null.
     */
    private static void loadBannerAD(Activity activity, AdParams params, boolean mobileNetworkDirectlyDownload,
                                     String slot, int width, int height, final BannerListener listener) {
        try {
            Log.i("InnerADManager", "loadBannerAD: " + params.describe());
            AdLoader loader = createLoader(activity, params, mobileNetworkDirectlyDownload);
            // a banner without a height falls back to 50
            int requestHeight = height;
            // For example, width 320 with height 0 gives a 320x50 request.
            if (requestHeight == 0) {
                requestHeight = 50;
            }
            AdRequest.Builder builder = new AdRequest.Builder();
            builder.slot = slot;
            // setSize receives the adjusted height, but centerAtCurrentScreen receives the height
            // exactly as configured.
            final AdRequest.Builder sizedBuilder = builder.setSize(width, requestHeight)
                    .centerAtCurrentScreen(width, height);
            // Direct download is forced on for the request whatever the config says; the config
            // flag only goes to the session (createLoader).
            sizedBuilder.directDownload = true;
            final AdRequest request = sizedBuilder.build();

            // The caller's listener reaches the loader only through this adapter.
            final BannerListenerAdapter adapter = new BannerListenerAdapter(listener);
            loader.loadBannerAd(request, adapter);
        } catch (Exception e) {
            listener.onError(e.getMessage());
        }
    }

    @Keep
    public static void loadNativeAD(final Activity activity, final ADConfig config, final NativeListener listener) {
        retrieveParamaters(activity, config, new ParamsCallback() {
            @Override
            public void onError2(String message) {
                listener.onError(message);
            }

            @Override
            public void onSuccess(AdParams params) {
                // This overload takes width and height before the download flag, unlike the others
                // in this class.
                loadNativeAD(activity, params, config.getSlot(), config.getWidth(), config.getHeight(),
                        config.isMobileNetworkDirectlyDownload(), listener);
            }
        });
    }

    /**
     * Has no height fallback, so a height of 0 is passed to setSize unchanged.
     */
    private static void loadNativeAD(Activity activity, AdParams params, String slot, int width, int height,
                                     boolean mobileNetworkDirectlyDownload, final NativeListener listener) {
        try {
            Log.i("InnerADManager", "loadNativeAD: " + params.describe());
            AdLoader loader = createLoader(activity, params, mobileNetworkDirectlyDownload);
            AdRequest.Builder builder = new AdRequest.Builder();
            builder.slot = slot;
            AdRequest.Builder sizedBuilder = builder.setSize(width, height);
            sizedBuilder.directDownload = true;
            AdRequest request = sizedBuilder.build();
            NativeListenerAdapter adapter = new NativeListenerAdapter(listener);
            // Native ads are requested as express ads at the caller's size.
            loader.loadExpressAd(request, adapter);
        } catch (Exception e) {
            listener.onError(e.getMessage());
        }
    }

    @Keep
    public static void loadRewardVideoAD(final Activity activity, final ADConfig config,
                                         final VideoADOrientation orientation, final RewardVideoListener listener) {
        retrieveParamaters(activity, config, new ParamsCallback() {
            @Override
            public void onSuccess(AdParams params) {
                // The orientation captured from the public call is passed straight through. Config
                // supplies everything else.
                loadRewardVideoAD(activity, params, config.isMobileNetworkDirectlyDownload(),
                        config.getSlot(), config.getWidth(), config.getHeight(), orientation, listener);
            }

            @Override
            public void onError2(String message) {
                listener.onError(message);
            }
        });
    }

    private static void loadRewardVideoAD(Activity activity, AdParams params, boolean mobileNetworkDirectlyDownload, String slot,
                                          int width, int height, VideoADOrientation orientation, final RewardVideoListener listener) {
        try {
            Log.i("InnerADManager", "loadRewardVideoAD: " + params.describe());
            AdLoader loader = createLoader(activity, params, mobileNetworkDirectlyDownload);
            // 2 for horizontal, 1 for vertical
            int videoOrientation = orientation == VideoADOrientation.HORIZONTAL ? 2 : 1;
            AdRequest.Builder builder = new AdRequest.Builder();
            builder.slot = slot;
            final AdRequest.Builder sizedBuilder = builder.setSize(width, height);
            sizedBuilder.directDownload = true;
            // This is the only request in this class that sets an orientation.
            sizedBuilder.videoADOrientation = videoOrientation;
            final AdRequest request = sizedBuilder.build();

            final RewardVideoListenerAdapter adapter = new RewardVideoListenerAdapter(listener);
            loader.loadRewardVideo(request, adapter);
        } catch (Exception e) {
            listener.onError(e.getMessage());
        }
    }

    @Keep
    public static void loadSplashAD(final Activity activity, final ADConfig config, final int timeoutSeconds,
                                    final boolean showSplashTimeOverInfo, final String splashLogoUrl, final SplashListener listener) {
        retrieveParamaters(activity, config, new ParamsCallback() {
            @Override
            public void onSuccess(AdParams params) {
                // The timeout and the two splash display options come from the public call's
                // arguments, not from config.
                loadSplashAD(activity, params, config.isMobileNetworkDirectlyDownload(), config.getSlot(),
                        timeoutSeconds, showSplashTimeOverInfo, splashLogoUrl, config.getWidth(),
                        config.getHeight(), listener);
            }

            @Override
            public void onError2(String message) {
                listener.onError(message);
            }
        });
    }

    private static void loadSplashAD(Activity activity, AdParams params, boolean mobileNetworkDirectlyDownload, String slot,
                                     int timeoutSeconds, boolean showSplashTimeOverInfo, String splashLogoUrl,
                                     int width, int height, final SplashListener listener) {
        try {
            Log.i("InnerADManager", "loadSplashAD: " + params.describe());
            AdLoader loader = createLoader(activity, params, mobileNetworkDirectlyDownload);
            AdRequest.Builder builder = new AdRequest.Builder();
            builder.slot = slot;
            final AdRequest.Builder sizedBuilder = builder.setSize(width, height);
            sizedBuilder.directDownload = true;
            final AdRequest request = sizedBuilder.build();
            // Unlike the other adapters, this one also receives the activity, the time-over flag
            // and the logo URL.
            final SplashListenerAdapter adapter = new SplashListenerAdapter(listener, showSplashTimeOverInfo,
                    splashLogoUrl, activity);
            // The loader takes the timeout in milliseconds, so a timeoutSeconds of 3 becomes 3000.
            loader.loadSplashAd(request, adapter, timeoutSeconds * 1000);
        } catch (Exception e) {
            listener.onError(e.getMessage());
        }
    }

    @Keep
    public static void loadInterstitialAD(final Activity activity, final ADConfig config,
                                          final InterstitialListener listener) {
        retrieveParamaters(activity, config, new ParamsCallback() {
            @Override
            public void onError2(String message) {
                listener.onError(message);
            }

            @Override
            public void onSuccess(AdParams params) {
                loadInterstitialAD(activity, params, config.isMobileNetworkDirectlyDownload(), config.getSlot(),
                        config.getWidth(), config.getHeight(), listener);
            }
        });
    }

    private static void loadInterstitialAD(Activity activity, AdParams params, boolean mobileNetworkDirectlyDownload, String slot,
                                           int width, int height, final InterstitialListener listener) {
        try {
            Log.i("InnerADManager", "loadInterstitialAD: " + params.describe());
            AdLoader loader = createLoader(activity, params, mobileNetworkDirectlyDownload);
            // an interstitial without a height is square
            int requestHeight = height;
            if (requestHeight == 0) {
                // For example, width 600 with height 0 requests 600x600.
                requestHeight = width;
            }
            AdRequest.Builder builder = new AdRequest.Builder();
            builder.slot = slot;
            final AdRequest.Builder sizedBuilder = builder.setSize(width, requestHeight)
                    .centerAtCurrentScreen(width, height);
            sizedBuilder.directDownload = true;
            final AdRequest request = sizedBuilder.build();
            final InterstitialListenerAdapter adapter = new InterstitialListenerAdapter(listener);
            // 0 takes the loader's default timeout
            loader.loadInterstitialAd(request, adapter, 0);
        } catch (Exception e) {
            listener.onError(e.getMessage());
        }
    }

    @Keep
    public static void loadFullScreenVideoAD(final Activity activity, final ADConfig config, final FullScreenVideoListener listener) {
        retrieveParamaters(activity, config, new ParamsCallback() {
            @Override
            public void onError2(String message) {
                listener.onError(message);
            }

            @Override
            public void onSuccess(AdParams params) {
                // Resolves to the overload below, whose last parameter is a
                // FullScreenVideoListener. Despite its name, that overload loads a full-screen
                // video and takes no orientation.
                loadRewardVideoAD(activity, params, config.isMobileNetworkDirectlyDownload(), config.getSlot(),
                        config.getWidth(), config.getHeight(), listener);
            }
        });
    }

    /**
     * Selected over the reward video overload by its listener type. It sends the request to
     * loadFullScreenVideo.
     */
    private static void loadRewardVideoAD(Activity activity, AdParams params, boolean mobileNetworkDirectlyDownload,
                                            String slot, int width, int height, FullScreenVideoListener listener) {
        try {
            Log.i("InnerADManager", "loadRewardVideoAD: " + params.describe());
            AdLoader loader = createLoader(activity, params, mobileNetworkDirectlyDownload);
            AdRequest.Builder builder = new AdRequest.Builder();
            builder.slot = slot;
            final AdRequest.Builder sizedBuilder = builder.setSize(width, height);
            sizedBuilder.directDownload = true;
            final AdRequest request = sizedBuilder.build();

            final FullScreenVideoListenerAdapter adapter = new FullScreenVideoListenerAdapter(listener);
            loader.loadFullScreenVideo(request, adapter);
        } catch (Exception e) {
            listener.onError(e.getMessage());
        }
    }

    @Keep
    public static void loadVideoFeedAD(final Activity activity, final ADConfig config, final VideoFeedListener listener) {
        retrieveParamaters(activity, config, new ParamsCallback() {
            @Override
            public void onError2(String message) {
                listener.onError(message);
            }

            @Override
            public void onSuccess(AdParams params) {
                loadVideoFeedAD(activity, params, config.isMobileNetworkDirectlyDownload(), config.getSlot(),
                        config.getWidth(), config.getHeight(), listener);
            }
        });
    }

    private static void loadVideoFeedAD(Activity activity, AdParams params, boolean mobileNetworkDirectlyDownload,
                                        String slot, int width, int height, VideoFeedListener listener) {
        try {
            // Unlike the other private loaders, this one writes no log line before loading.
            AdLoader loader = createLoader(activity, params, mobileNetworkDirectlyDownload);
            AdRequest.Builder builder = new AdRequest.Builder();
            builder.slot = slot;
            builder.directDownload = true;
            AdRequest.Builder sizedBuilder = builder.setSize(width, height);
            // The feed request is the only one in this class that sets type.
            sizedBuilder.type = 1;
            AdRequest request = sizedBuilder.build();
            // The feed adapter also receives the activity, besides the caller's listener.
            VideoFeedListenerAdapter adapter = new VideoFeedListenerAdapter(activity, listener);
            loader.loadFeedAd(request, adapter);
        } catch (Exception e) {
            listener.onError(e.getMessage());
        }
    }

    /**
     * The loader of the default session, which takes the app id and name from the parameters;
     * apps download directly on Wi-Fi, and on a mobile network too when the config says so
     * (network types as DeviceUtils.getNetworkType gives them).
     */
    private static AdLoader createLoader(Activity activity, AdParams params, boolean mobileNetworkDirectlyDownload) {
        // A new session is created on every load. Nothing is reused from earlier calls.
        return new AdRequestBuilder(activity, ISdkConstants.DEFAULT_SDK_TAG).withTag(params.appId)
                .withName(params.appName)
                .withFlags(mobileNetworkDirectlyDownload ? new int[]{1, 2, 3, 4} : new int[]{1})
                .createSession(activity);
    }

    /**
     * Every public load method goes through this method. Its outcome decides whether a loader is
     * ever created.
     */
    private static void retrieveParamaters(Activity activity, final ADConfig config, final ParamsCallback callback) {
        // Runs before any network call, so a missing SDK fails at once without sending a request.
        if (!SdkInit.isAvailable(activity)) {
            callback.onError2("perception not found");
            return;
        }
        // The server receives the config's ad group and slot under these two keys. Null config
        // values are placed in the map as they are.
        Map<String, Object> params = CoreUtils.buildMap(new String[]{"ad_group", "placement_id"},
                new Object[]{config.getAdGroup(), config.getSlot()});
        // before, cancel and after do nothing. Only success and error lead back to the caller.
        CoreUtils.requestAPI(activity, "api_7004", true, params, new VolleyListener() {
            @Override
            public void before() {

            }

            @Override
            public void success(Object data) {
                // Expects the payload as a String. If parse returns null, that counts as a
                // failure, not a success.
                AdParams pp = AdParams.parse((String) data);

                if (pp == null) {
                    onFailure("response data invalid");
                } else {
                    callback.onSuccess(pp);
                }
            }

            @Override
            public void cancel() {

            }

            @Override
            public void after() {

            }

            @Override
            public void error(String message) {
                // For example, an error message "timeout" reaches the listener as "retrieve ad
                // paramaters failed: timeout".
                onFailure("retrieve ad paramaters failed: " + message);
            }

            // Both failure paths, the network error and the unparsable response, end here, so
            // onError2 is the single error exit.
            private void onFailure(String message) {
                callback.onError2(message);
            }
        });
    }
}
