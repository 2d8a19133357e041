/*
 * Wraps several ad network adapters behind one native ad slot. loadNative reports a request and
 * calls the inherited load. loadPlatformAd sends each platform name to a private load method,
 * which builds an adapter and gives it an APNativeFitListener. That listener reports results back
 * through onPlatformLoaded or onPlatformLoadFailed. After loading, the text getters, the view
 * methods and showAd2 all read the ad returned by pickPlatform, cast to APNativeBase. The pattern
 * field decides which view method works: getExposureView for TEMPLATE, registerViewForInteraction
 * for RAW. Both store the container that showAd2 requires. Click, pause and resume callbacks share
 * the clicked, clickTime, pausedSoonAfterClick and dismissed fields, so that coming back soon
 * after a click can trigger a close notification.
 */
package com.ap.android.trunk.sdk.ad.nativ;

import android.app.Activity;
import android.support.annotation.Keep;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.ap.android.trunk.sdk.ad.APBaseAD;
import com.ap.android.trunk.sdk.ad.listener.APNativeADListener;
import com.ap.android.trunk.sdk.ad.listener.AdCallbackWrapper;
import com.ap.android.trunk.sdk.ad.nativ.fit.APIAPNative;
import com.ap.android.trunk.sdk.ad.nativ.fit.APNativeBase;
import com.ap.android.trunk.sdk.ad.nativ.fit.APNativeFitListener;
import com.ap.android.trunk.sdk.ad.nativ.fit.GAPNative;
import com.ap.android.trunk.sdk.ad.nativ.fit.HeadAPNative;
import com.ap.android.trunk.sdk.ad.nativ.fit.IMBAPNative;
import com.ap.android.trunk.sdk.ad.nativ.fit.MTGAPNative;
import com.ap.android.trunk.sdk.ad.nativ.fit.TickAPNative;
import com.ap.android.trunk.sdk.core.utils.LogUtils;

import java.util.Arrays;
import java.util.List;

/**
 * Several APBaseAD hooks are overridden as empty final methods (onAdDismiss, onLoadTimeout,
 * loadAd2, resumeAd, release, clearAd), so a subclass cannot give them behavior.
 */
public class APNative extends APBaseAD {

    private static final String LOG_TAG = "AdNative";
    /**
     * Default for both preferred image dimensions. It has the same value as
     * ViewGroup.LayoutParams.MATCH_PARENT and is handed to each adapter's setSize unchanged.
     */
    public static final int MATCH_PARENT = -1;
    /**
     * Written only by getExposureView and registerViewForInteraction. showAd2 logs and returns
     * without reporting anything while it is null.
     */
    private ViewGroup container;
    private int preferImageWidth = MATCH_PARENT;
    private int preferImageHeight = MATCH_PARENT;
    /**
     * TEMPLATE by default. RAW makes gdt_native and inmobi_native fail at load time, forces
     * isVideoTypeAD to false and disables getExposureView. TEMPLATE disables
     * registerViewForInteraction.
     */
    private APNativePattern pattern = APNativePattern.TEMPLATE;
    /**
     * Only the InMobi adapter is kept in a field. The other load methods hold their adapter in a
     * local variable.
     */
    private IMBAPNative imbNative;

    /**
     * Written only in onPlatformClicked and read only in onPause2. It stays zero until the first
     * click.
     */
    private long clickTime;
    /**
     * clicked, pausedSoonAfterClick and dismissed together form a per-click state that onResume2
     * reads. onPlatformClicked writes all three, onPause2 writes only pausedSoonAfterClick and
     * notifyClosed writes only dismissed.
     */
    private boolean clicked = false;
    private boolean pausedSoonAfterClick = false;
    private boolean dismissed = false;

    /**
     * Only the listener differs between instances. The type string "native" and the two key
     * strings passed to APBaseAD are the same for every native slot, and the wrapper gets null for
     * its other two arguments.
     */
    public APNative(
        Activity activity, String slotID, APNativeADListener listener) {
        super(
            activity,
            slotID,
            "native",
            "ad_retry_count",
            "ad_retry_interval",
            null,
            new AdCallbackWrapper(listener, null, null));
    }

    /**
     * 设置广告渲染方式，默认 {@link APNativePattern#TEMPLATE}。
     * <p>
     * {@link APNativePattern#TEMPLATE} 方式使用 {@link #getExposureView(ViewGroup, int)} 获取视图。
     * {@link APNativePattern#RAW} 方式不支持 {@link #getExposureView(ViewGroup, int)}，
     * 需要使用 {@link #registerViewForInteraction(ViewGroup)} 注册交互。
     *
     * @param pat {@link APNativePattern#TEMPLATE} {@link APNativePattern#RAW}
     */
    public void setPattern(APNativePattern pat) {
        // Takes effect immediately. A change after loading alters which view method is accepted
        // and what isVideoTypeAD returns, but does not undo platforms that already loaded or
        // failed under the old pattern.
        pattern = pat;
    }

    /**
     * 设置获取广告图片的大小。
     */
    public void setPreferImageSize(int width, int height) {
        // The values are only stored here. Each load method applies them with setSize when it
        // creates its adapter, so sizes set after loadNative do not reach adapters that already
        // exist.
        preferImageWidth = width;
        preferImageHeight = height;
    }

    @Override
    public final void showAd2() {
        // Since both view methods store the container, showing only goes ahead after
        // getExposureView or registerViewForInteraction has run with a non-null container.
        if (container == null) {
            Log.e(LOG_TAG, "no container set, exprosure invalid");
            return;
        }
        // The impression is reported under the picked platform's name and its own slot id, not
        // this object's slot id, and it is reported before the adapter's show runs.
        reportPlatformEvent(
            pickPlatform().name, pickPlatform().adParams.slotId, ADEvent.AD_EVENT_IMPRESSION);
        // Video ads also report a video-start event, at both platform and slot level.
        // isVideoTypeAD is false in RAW pattern, so a RAW ad never reports it here.
        if (isVideoTypeAD()) {
            reportPlatformEvent(
                pickPlatform().name, pickPlatform().adParams.slotId, ADEvent.AD_EVENT_VIDEO_START);
            reportSlotEvent(ADEventForSlot.AD_EVENT_VIDEO_START);
        }
        ((APNativeBase) pickPlatform().ad).show();
    }

    /**
     * Public entry point that only forwards to onDestroy.
     */
    public void destroy() {
        onDestroy();
    }

    @Override
    public void onDestroy() {
        // Base cleanup runs first, then each loaded adapter is destroyed in list order.
        super.onDestroy();
        if (loadedPlatforms != null && loadedPlatforms.size() != 0) {
            // The try wraps the whole loop. An exception from any cast or destroy is swallowed and
            // ends the loop at that point.
            try {
                for (PlatformAd platformAd : loadedPlatforms) {
                    ((APNativeBase) platformAd.ad).destroy();
                }
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Casts the picked ad to the shared adapter type. If pickPlatform returns null this throws
     * NullPointerException, which is why the getters below catch Exception.
     */
    private APNativeBase getPickedNative() {
        return (APNativeBase) pickPlatform().ad;
    }

    /**
     * @return ad icon url, or null
     */
    public String getIconUrl() {
        // Any failure, including no ad picked yet, yields null without logging.
        try {
            return getPickedNative().getIconUrl();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * @return image url, or null
     */
    public String getImageUrl() {
        try {
            return getPickedNative().getImageUrl();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * @return ad text description
     */
    public String getDesc() {
        try {
            return getPickedNative().getDesc();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * @return ad title
     */
    public String getTitle() {
        // Unlike the icon, image and description getters, this one logs the failure as a warning
        // before returning null.
        try {
            return getPickedNative().getTitle();
        } catch (Exception e) {
            LogUtils.w(LOG_TAG, e.toString());
            return null;
        }
    }

    /**
     * @return action text, such as '查看详情'
     */
    public String getActionText() {
        // On failure this returns the fixed label instead of null, so an exception never produces
        // a null button text.
        try {
            return getPickedNative().getActionText();
        } catch (Exception e) {
            LogUtils.w(LOG_TAG, e.toString());
            return "查看详情";
        }
    }

    /**
     * 启动广告加载
     */
    public void loadNative() {
        // The slot-level request event is reported once per call of this method, before load
        // starts.
        reportSlotEvent(ADEventForSlot.AD_EVENT_REQUEST);
        load();
    }

    /**
     * weight and loadStartTime are copied into finals when the method runs. The callbacks fire
     * later, and they still tag their PlatformAd with the request that created them even if
     * loadStartTime has changed in the meantime.
     */
    private void loadTt(final AdParams adParams) {
        final int weight = adParams.weight;
        final long requestId = loadStartTime;
        HeadAPNative headNative = new HeadAPNative(
                activity,
                ADType.AD_TYPE_NATIVE,
                adParams,
                adParams.slotId,
                getSlotID(),
                new APNativeFitListener() {

                    @Override
                    public void onAdLoaded(APNativeBase nativeBase) {
                        // A successful load passes the adapter as the PlatformAd's ad. On failure
                        // below, the PlatformAd carries null in its place.
                        onPlatformLoaded(new PlatformAd(weight, "tt_native", nativeBase, requestId, adParams));

                    }

                    @Override
                    public void onAdFailed(APNativeBase nativeBase, String error) {
                        onPlatformLoadFailed(new PlatformAd(weight, "tt_native", null, requestId, adParams), error);

                    }

                    // Progress, error, exposure and show callbacks are ignored for this platform.
                    @Override
                    public void onAdStatus(APNativeBase nativeBase, int percent) {

                    }

                    // Closing an ad from any platform calls notifyClosed, which also sets
                    // dismissed.
                    @Override
                    public void onAdClosed(APNativeBase nativeBase) {
                        notifyClosed();

                    }

                    @Override
                    public void onAdError(APNativeBase nativeBase, String error) {

                    }

                    @Override
                    public void onAdExposed(APNativeBase nativeBase) {

                    }

                    @Override
                    public void onAdClicked(APNativeBase nativeBase) {
                        // The click is credited to whatever pickPlatform returns at click time,
                        // not to the nativeBase argument.
                        onPlatformClicked(pickPlatform());
                    }

                    @Override
                    public void onDeepLinkConfirmed(APNativeBase nativeBase) {
                        // Deeplink and download confirmations go straight to the caller's
                        // listener, with this wrapper as the argument rather than the adapter.
                        listeners.nativeListener.gotoDeeplink(APNative.this);
                    }

                    @Override
                    public void onGotoDownload(APNativeBase nativeBase) {
                        listeners.nativeListener.gotoDownload(APNative.this);
                    }

                    @Override
                    public void onAdShow(APNativeBase nativeBase) {

                    }
                }
        );
        // The size is set before load() so it is in place when the request starts.
        headNative.setSize(preferImageWidth, preferImageHeight);
        headNative.load();
    }

    private void loadAppicplay(final AdParams adParams) {
        String slotID = adParams.slotId;
        final int weight = adParams.weight;
        LogUtils.v(LOG_TAG, "api native ad load:  slotID:" + slotID + ",weight:" + weight);
        final long requestId = loadStartTime;
        // Same capture of weight and request id as loadTt, but this adapter also gets a material
        // load style before it loads.
        APIAPNative apiNative = new APIAPNative(
                activity,
                ADType.AD_TYPE_NATIVE,
                adParams,
                adParams.slotId,
                getSlotID(), new APNativeFitListener() {
                    @Override
                    public void onAdLoaded(APNativeBase nativeBase) {
                        onPlatformLoaded(new PlatformAd(weight, "appicplay", nativeBase, requestId, adParams));
                    }

                    @Override
                    public void onAdFailed(APNativeBase nativeBase, String error) {
                        // Unlike the other platforms, the failed PlatformAd here still carries the
                        // adapter instead of null.
                        onPlatformLoadFailed(new PlatformAd(weight, "appicplay", nativeBase, requestId, adParams), error);
                    }

                    @Override
                    public void onAdStatus(APNativeBase nativeBase, int percent) {
                        // This platform is the only one that forwards progress. The percent goes
                        // to the listener as a video countdown value.
                        listeners.nativeListener.videoShowCountDown(APNative.this, percent);
                    }

                    @Override
                    public void onAdClosed(APNativeBase nativeBase) {
                        notifyClosed();
                    }

                    @Override
                    public void onAdError(APNativeBase nativeBase, String error) {
                    }

                    @Override
                    public void onAdExposed(APNativeBase nativeBase) {

                    }

                    @Override
                    public void onAdClicked(APNativeBase nativeBase) {
                        onPlatformClicked(pickPlatform());
                    }

                    @Override
                    public void onDeepLinkConfirmed(APNativeBase nativeBase) {
                        listeners.nativeListener.gotoDeeplink(APNative.this);
                    }

                    @Override
                    public void onGotoDownload(APNativeBase nativeBase) {
                        listeners.nativeListener.gotoDownload(APNative.this);
                    }

                    @Override
                    public void onAdShow(APNativeBase nativeBase) {
                        // For this platform onAdShow marks video completion. The listener is
                        // notified first, then the platform and slot complete events are reported,
                        // matching the video-start events in showAd2.
                        listeners.nativeListener.videoShowCompleted(APNative.this);
                        reportPlatformEvent(pickPlatform().name, pickPlatform().adParams.slotId, ADEvent.AD_EVENT_VIDEO_COMPLETE);
                        reportSlotEvent(ADEventForSlot.AD_EVENT_VIDEO_COMPLETE);
                    }
                }
        );
        // ICON style is chosen no matter which pattern is set.
        apiNative.setLoadStyle(APIAPNative.MaterialLoadStyle.ICON);
        apiNative.setSize(preferImageWidth, preferImageHeight);
        apiNative.load();
    }

    /**
     * Runs when the host comes back to the foreground. It calls notifyClosed only when a click has
     * happened since the last reset (clicked), the host paused within the window measured in
     * onPause2 (pausedSoonAfterClick), and notifyClosed has not run since that click (dismissed).
     * All three flags are reset in onPlatformClicked.
     */
    @Override
    public final void onResume2() {
        // 点击后很快暂停、且尚未通知过时，回来时再通知
        if (clicked) {
            if (!pausedSoonAfterClick) {
                return;
            }
            if (dismissed) {
                return;
            }
            // Example: a click at t=5000 clears dismissed and pausedSoonAfterClick. A pause at
            // t=5400 sets the flag, so the resume calls notifyClosed, which sets dismissed. A
            // second resume after that same click then stops at the dismissed check.
            notifyClosed();
        }

    }

    /**
     * Sets pausedSoonAfterClick only when the pause comes within 1000 ms of the click time stored
     * in clickTime. For example, a click at t=5000 and a pause at t=5800 give a span of 800, so
     * the flag is set. A pause at t=6200 gives 1200, so the flag stays false and onResume2 does
     * nothing. The span is inclusive, so exactly 1000 ms still counts.
     */
    @Override
    public final void onPause2() {
        // 只记录点击后 1 秒内发生的暂停
        long now = System.currentTimeMillis();
        // Before any click clickTime is zero, so span equals the full current epoch time and the
        // flag stays false.
        long span = now - clickTime;
        if (span <= 1000) {
            pausedSoonAfterClick = true;
        }
    }

    /**
     * Empty. In this class, closing is driven by notifyClosed calls from adapter callbacks and
     * from onResume2.
     */
    @Override
    public final void onAdDismiss() {
    }

    @Override
    public final List<String> getDefaultPlatforms() {
        // Each of the eight names matches a case in loadPlatformAd. A new platform needs an entry
        // in both places, otherwise it reaches the default failure branch.
        return Arrays.asList(
            "gdt_native",
            "inmobi_native",
            "tt_native",
            "appicplay",
            "tt_draw_video",
            "tick_native",
            "tick_draw_video",
            "mintegral_native");
    }

    /**
     * Empty, so a load timeout triggers nothing in this class.
     */
    @Override
    public final void onLoadTimeout() {
    }

    @Override
    public final void loadPlatformAd(String platform, AdParams adParams) {
        // A switch on a String compares with equals and throws NullPointerException when platform
        // is null.
        switch (platform) {
            case "gdt_native":
                loadGdt(adParams);
                break;
            case "inmobi_native":
                loadInmobi(adParams);
                break;
            case "tt_native":
                loadTt(adParams);
                break;
            case "appicplay":
                loadAppicplay(adParams);
                break;
            case "tt_draw_video":
                loadTtDraw(adParams);
                break;
            case "tick_native":
                loadTick(adParams);
                break;
            case "tick_draw_video":
                loadTickDraw(adParams);
                break;
            case "mintegral_native":
                loadMintegral(adParams);
                break;
            default:
                // Unknown names fail at once, with weight -1, no adapter, the current
                // loadStartTime as request id, and a fixed error message.
                onPlatformLoadFailed(new PlatformAd(-1, platform, null, loadStartTime, adParams), "no avaliable ad platform.");
                break;
        }
    }

    private void loadTtDraw(final AdParams adParams) {
        final int weight = adParams.weight;
        final long requestId = loadStartTime;
        // a draw video is the tt native ad of assets type 4, which the tt adapter loads as a draw feed ad
        adParams.assetsType = 4;
        // Uses the same HeadAPNative adapter as loadTt. Only assetsType and the platform name
        // differ. assetsType is written into the caller's AdParams object, so that object keeps 4
        // after this method returns.
        HeadAPNative drawNative = new HeadAPNative(
                activity,
                ADType.AD_TYPE_NATIVE,
                adParams,
                adParams.slotId,
                getSlotID(),
                new APNativeFitListener() {

                    @Override
                    public void onAdLoaded(APNativeBase nativeBase) {
                        onPlatformLoaded(new PlatformAd(weight, "tt_draw_video", nativeBase, requestId, adParams));

                    }

                    @Override
                    public void onAdFailed(APNativeBase nativeBase, String error) {
                        onPlatformLoadFailed(new PlatformAd(weight, "tt_draw_video", null, requestId, adParams), error);

                    }

                    @Override
                    public void onAdStatus(APNativeBase nativeBase, int percent) {

                    }

                    @Override
                    public void onAdClosed(APNativeBase nativeBase) {
                        notifyClosed();

                    }

                    @Override
                    public void onAdError(APNativeBase nativeBase, String error) {

                    }

                    @Override
                    public void onAdExposed(APNativeBase nativeBase) {

                    }

                    @Override
                    public void onAdClicked(APNativeBase nativeBase) {
                        onPlatformClicked(pickPlatform());
                    }

                    @Override
                    public void onDeepLinkConfirmed(APNativeBase nativeBase) {
                        listeners.nativeListener.gotoDeeplink(APNative.this);
                    }

                    @Override
                    public void onGotoDownload(APNativeBase nativeBase) {
                        listeners.nativeListener.gotoDownload(APNative.this);
                    }

                    @Override
                    public void onAdShow(APNativeBase nativeBase) {

                    }
                }
        );
        drawNative.setSize(preferImageWidth, preferImageHeight);
        drawNative.load();
    }

    /**
     * 为使用自渲染/{@link APNativePattern#RAW} 方式的原生广告 注册交互事件。
     * 如果使用渠道模板渲染/{@link APNativePattern#TEMPLATE} 方式的原生广告，这个函数是无效的，不需要调用
     */
    public void registerViewForInteraction(ViewGroup container) {
        // In TEMPLATE pattern the call is rejected before the container is stored, so it cannot
        // enable showAd2.
        if (pattern == APNativePattern.TEMPLATE) {
            Log.e(
                LOG_TAG,
                "there is no need to invoke this for you are now using 'TEMPLATE' native pattern, this function is only used in 'RAW' pattern.");
            return;
        }
        // The container is stored before the loaded check. If no ad is picked yet, the method
        // returns without calling registerView, and registerView is called from nowhere else in
        // this class.
        this.container = container;
        if (pickPlatform() == null) {
            return;
        }
        getPickedNative().registerView(container);
    }

    /**
     * 获取一个用于放置到父视图中的广告曝光视图。
     * {@link APNativePattern#RAW} 方式下不支持此函数，返回 null。
     *
     * @param container 父视图，不能为 null
     * @param index     显示在父容器中的顺序
     * @return 广告展现界面，或 null
     */
    public View getExposureView(ViewGroup container, int index) {
        // RAW is rejected first, which leaves any previously stored container unchanged.
        if (pattern == APNativePattern.RAW) {
            Log.e(LOG_TAG, "'RAW' pattern native ad does not support this function.");
            return null;
        }
        // The container is stored before the null check. A null argument therefore replaces an
        // earlier container with null, and showAd2 will then log and return.
        this.container = container;
        if (container == null) {
            Log.e(LOG_TAG, "containerView MUST NOT be null");
            return null;
        }
        if (pickPlatform() == null) {
            Log.e(LOG_TAG, "getRenderedView failed, no success loaded ad found");
            return null;
        }
        // The index is passed to the adapter unchanged, and WRAP_CONTENT goes in as the third
        // argument.
        return getPickedNative().createView(container, index, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 获取视频的控制器，以便app使用此广告控制视频播放。只有在loadSuccess以后，并且广告类型是视频广告的情况下使用，
     * 否则返回null
     *
     * @return {@link APNativeVideoController} or null
     */
    public final APNativeVideoController getVideoController() {
        // In RAW pattern this returns null without touching the adapter. In TEMPLATE pattern it
        // relies on isVideoTypeAD, which needs a picked ad.
        if (!isVideoTypeAD()) {
            return null;
        }
        return getPickedNative().getVideoController();
    }

    /**
     * 当广告加载成功以后调用。
     *
     * @return 当前广告是否是视频类型，fale表示当前广告是否是图片或者样式广告
     */
    @Keep
    public boolean isVideoTypeAD() {
        // RAW returns false without reading the adapter, so neither showAd2 nor getVideoController
        // ever treats a RAW ad as video.
        if (pattern == APNativePattern.RAW) {
            return false;
        }
        // Not wrapped in try, unlike the getters above. Calling this before an ad is picked lets
        // the exception from getPickedNative propagate to the caller.
        return getPickedNative().isVideo();
    }

    private void loadInmobi(final AdParams adParams) {
        final int weight = adParams.weight;
        final long requestId = loadStartTime;
        // RAW is refused before any adapter is created, and it is reported as an ordinary platform
        // failure with the captured weight and request id.
        if (pattern == APNativePattern.RAW) {
            onPlatformLoadFailed(new PlatformAd(weight, "inmobi_native", null, requestId, adParams), "do not support native raw type");
            return;
        }
        // Assigned to the field, so each new inmobi load replaces the previous adapter reference.
        imbNative = new IMBAPNative(
                activity,
                ADType.AD_TYPE_NATIVE,
                adParams,
                adParams.slotId,
                getSlotID(),
                new APNativeFitListener() {
                    @Override
                    public void onAdLoaded(APNativeBase nativeBase) {
                        onPlatformLoaded(new PlatformAd(weight, "inmobi_native", nativeBase, requestId, adParams));
                    }

                    @Override
                    public void onAdFailed(APNativeBase nativeBase, String error) {
                        onPlatformLoadFailed(new PlatformAd(weight, "inmobi_native", null, requestId, adParams), error);
                    }

                    @Override
                    public void onAdStatus(APNativeBase nativeBase, int percent) {

                    }

                    @Override
                    public void onAdClosed(APNativeBase nativeBase) {
                        notifyClosed();
                    }

                    @Override
                    public void onAdError(APNativeBase nativeBase, String error) {
                    }

                    @Override
                    public void onAdExposed(APNativeBase nativeBase) {

                    }

                    @Override
                    public void onAdClicked(APNativeBase nativeBase) {
                        onPlatformClicked(pickPlatform());
                    }

                    @Override
                    public void onDeepLinkConfirmed(APNativeBase nativeBase) {
                        listeners.nativeListener.gotoDeeplink(APNative.this);
                    }

                    // Download confirmations are not forwarded for InMobi or GDT, while the other
                    // platforms pass them to the listener.
                    @Override
                    public void onGotoDownload(APNativeBase nativeBase) {

                    }

                    @Override
                    public void onAdShow(APNativeBase nativeBase) {

                    }
                }
        );
        imbNative.setSize(preferImageWidth, preferImageHeight);
        imbNative.load();
    }

    @Override
    public final void loadAd2() {
        //空方法, 不做任何处理
    }

    /**
     * Every platform listener routes its click here. After the base handling, this records the
     * click time for onPause2 and clears dismissed and pausedSoonAfterClick, so each click starts a
     * new pause/resume cycle. clicked stays true once any click has happened.
     */
    @Override
    public final void onPlatformClicked(PlatformAd platformAd) {
        super.onPlatformClicked(platformAd);
        clicked = true;
        clickTime = System.currentTimeMillis();
        dismissed = false;
        pausedSoonAfterClick = false;
    }

    /**
     * Sets dismissed after the base notification, so a later onResume2 for the same click cannot
     * call notifyClosed a second time. Only the next onPlatformClicked clears it.
     */
    @Override
    public final void notifyClosed() {
        super.notifyClosed();
        dismissed = true;
    }

    /**
     * Empty. Pausing and resuming the picked adapter goes through onPause and onResume below
     * instead.
     */
    @Override
    public final void resumeAd() {
    }

    /**
     * Forwards the pause to the picked adapter and swallows any exception, including the one for
     * no picked ad. This is separate from onPause2, which only tracks click timing.
     */
    public void onPause() {
        try {
            getPickedNative().onPause();
        } catch (Exception ignore) {
        }
    }

    /**
     * Mirrors onPause: the resume reaches the picked adapter only, and any failure is ignored.
     */
    public void onResume() {
        try {
            getPickedNative().onResume();
        } catch (Exception ignore) {
        }
    }

    /**
     * Empty, like clearAd. Adapters are released through onDestroy instead.
     */
    @Override
    public final void release() {
    }

    @Override
    public final void clearAd() {
    }

    private void loadGdt(final AdParams adParams) {
        final int weight = adParams.weight;
        final long requestId = loadStartTime;
        // Same RAW refusal as loadInmobi, reported as a load failure before any adapter exists.
        if (pattern == APNativePattern.RAW) {
            onPlatformLoadFailed(new PlatformAd(weight, "gdt_native", null, requestId, adParams), "do not support native raw type");
            return;
        }
        // Same callback wiring as the other platforms, except that downloads are not forwarded.
        GAPNative gapNative = new GAPNative(
                activity,
                ADType.AD_TYPE_NATIVE,
                adParams,
                adParams.slotId,
                getSlotID(),
                new APNativeFitListener() {
                    @Override
                    public void onAdLoaded(APNativeBase nativeBase) {
                        onPlatformLoaded(new PlatformAd(weight, "gdt_native", nativeBase, requestId, adParams));
                    }

                    @Override
                    public void onAdFailed(APNativeBase nativeBase, String error) {
                        onPlatformLoadFailed(new PlatformAd(weight, "gdt_native", null, requestId, adParams), error);
                    }

                    @Override
                    public void onAdStatus(APNativeBase nativeBase, int percent) {
                    }

                    @Override
                    public void onAdClosed(APNativeBase nativeBase) {
                        notifyClosed();
                    }

                    @Override
                    public void onAdError(APNativeBase nativeBase, String error) {
                    }

                    @Override
                    public void onAdExposed(APNativeBase nativeBase) {
                    }

                    @Override
                    public void onAdClicked(APNativeBase nativeBase) {
                        onPlatformClicked(pickPlatform());
                    }

                    @Override
                    public void onDeepLinkConfirmed(APNativeBase nativeBase) {
                        listeners.nativeListener.gotoDeeplink(APNative.this);
                    }

                    @Override
                    public void onGotoDownload(APNativeBase nativeBase) {

                    }

                    @Override
                    public void onAdShow(APNativeBase nativeBase) {

                    }
                }
        );
        gapNative.setSize(preferImageWidth, preferImageHeight);
        gapNative.load();
    }

    private void loadMintegral(final AdParams adParams) {
        final int weight = adParams.weight;
        final long requestId = loadStartTime;
        // There is no RAW check here, so Mintegral loads in both patterns, unlike gdt_native and
        // inmobi_native.
        MTGAPNative mtgNative = new MTGAPNative(
                activity,
                ADType.AD_TYPE_NATIVE,
                adParams,
                adParams.slotId,
                getSlotID(),
                new APNativeFitListener() {

                    @Override
                    public void onAdLoaded(APNativeBase nativeBase) {
                        onPlatformLoaded(new PlatformAd(weight, "mintegral_native", nativeBase, requestId, adParams));

                    }

                    @Override
                    public void onAdFailed(APNativeBase nativeBase, String error) {
                        onPlatformLoadFailed(new PlatformAd(weight, "mintegral_native", null, requestId, adParams), error);

                    }

                    @Override
                    public void onAdStatus(APNativeBase nativeBase, int percent) {

                    }

                    @Override
                    public void onAdClosed(APNativeBase nativeBase) {
                        notifyClosed();

                    }

                    @Override
                    public void onAdError(APNativeBase nativeBase, String error) {

                    }

                    @Override
                    public void onAdExposed(APNativeBase nativeBase) {

                    }

                    @Override
                    public void onAdClicked(APNativeBase nativeBase) {
                        onPlatformClicked(pickPlatform());
                    }

                    @Override
                    public void onDeepLinkConfirmed(APNativeBase nativeBase) {
                        listeners.nativeListener.gotoDeeplink(APNative.this);
                    }

                    @Override
                    public void onGotoDownload(APNativeBase nativeBase) {
                        listeners.nativeListener.gotoDownload(APNative.this);
                    }

                    @Override
                    public void onAdShow(APNativeBase nativeBase) {

                    }
                }
        );
        mtgNative.setSize(preferImageWidth, preferImageHeight);
        mtgNative.load();
    }

    private void loadTickDraw(final AdParams adParams) {
        final int weight = adParams.weight;
        final long requestId = loadStartTime;
        // as with tt, a draw video is the tick native ad of assets type 4
        adParams.assetsType = 4;
        // Uses the same TickAPNative adapter as loadTick. Only the assetsType written into the
        // shared adParams and the platform name in the PlatformAd differ.
        TickAPNative tickAPNative = new TickAPNative(
                activity,
                ADType.AD_TYPE_NATIVE,
                adParams,
                adParams.slotId,
                getSlotID(),
                new APNativeFitListener() {
                    @Override
                    public void onAdLoaded(APNativeBase nativeBase) {
                        onPlatformLoaded(new PlatformAd(weight, "tick_draw_video", nativeBase, requestId, adParams));
                    }

                    @Override
                    public void onAdFailed(APNativeBase nativeBase, String error) {
                        onPlatformLoadFailed(new PlatformAd(weight, "tick_draw_video", null, requestId, adParams), error);

                    }

                    @Override
                    public void onAdStatus(APNativeBase nativeBase, int percent) {

                    }

                    @Override
                    public void onAdClosed(APNativeBase nativeBase) {
                        notifyClosed();
                    }

                    @Override
                    public void onAdError(APNativeBase nativeBase, String error) {

                    }

                    @Override
                    public void onAdExposed(APNativeBase nativeBase) {

                    }

                    @Override
                    public void onAdClicked(APNativeBase nativeBase) {
                        onPlatformClicked(pickPlatform());
                    }

                    @Override
                    public void onDeepLinkConfirmed(APNativeBase nativeBase) {
                        listeners.nativeListener.gotoDeeplink(APNative.this);
                    }

                    @Override
                    public void onGotoDownload(APNativeBase nativeBase) {
                        listeners.nativeListener.gotoDownload(APNative.this);
                    }

                    @Override
                    public void onAdShow(APNativeBase nativeBase) {

                    }
                }
        );
        tickAPNative.setSize(preferImageWidth, preferImageHeight);
        tickAPNative.load();
    }

    private void loadTick(final AdParams adParams) {
        final int weight = adParams.weight;
        final long requestId = loadStartTime;
        // Leaves adParams.assetsType as received, unlike loadTickDraw, which sets it before
        // building the adapter.
        TickAPNative tickAPNative = new TickAPNative(
                activity,
                ADType.AD_TYPE_NATIVE,
                adParams,
                adParams.slotId,
                getSlotID(),
                new APNativeFitListener() {
                    @Override
                    public void onAdLoaded(APNativeBase nativeBase) {
                        onPlatformLoaded(new PlatformAd(weight, "tick_native", nativeBase, requestId, adParams));
                    }

                    @Override
                    public void onAdFailed(APNativeBase nativeBase, String error) {
                        onPlatformLoadFailed(new PlatformAd(weight, "tick_native", null, requestId, adParams), error);

                    }

                    @Override
                    public void onAdStatus(APNativeBase nativeBase, int percent) {

                    }

                    @Override
                    public void onAdClosed(APNativeBase nativeBase) {
                        notifyClosed();
                    }

                    @Override
                    public void onAdError(APNativeBase nativeBase, String error) {

                    }

                    @Override
                    public void onAdExposed(APNativeBase nativeBase) {

                    }

                    @Override
                    public void onAdClicked(APNativeBase nativeBase) {
                        onPlatformClicked(pickPlatform());
                    }

                    @Override
                    public void onDeepLinkConfirmed(APNativeBase nativeBase) {
                        listeners.nativeListener.gotoDeeplink(APNative.this);
                    }

                    @Override
                    public void onGotoDownload(APNativeBase nativeBase) {
                        listeners.nativeListener.gotoDownload(APNative.this);
                    }

                    @Override
                    public void onAdShow(APNativeBase nativeBase) {

                    }
                }
        );
        // As in the other load methods, the size is set before load() starts the request.
        tickAPNative.setSize(preferImageWidth, preferImageHeight);
        tickAPNative.load();
    }

}
