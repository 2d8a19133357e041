/*
 * Adapts a native express ad from the com.qq.e library to the host AdNative interface. realCreate
 * parses the config, keeps the activity for later dp conversion, and builds a NativeExpressAD. Its
 * listener keeps the first loaded view in adView, renders it, and reports 10000 only when
 * rendering succeeds. realLoadAd starts the request; doGetExposureView then resizes that view to
 * the caller's width, and realGetView and realDestroy use the same view. The icon, image,
 * description, title and action-text getters all return null, so callers get only the rendered
 * view.
 */
package com.ap.android.trunk.sdk.ad.gdt;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ap.android.trunk.sdk.core.base.ad.AdNative;
import com.ap.android.trunk.sdk.core.base.listener.AdListener;
import com.ap.android.trunk.sdk.core.utils.LogUtils;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.comm.util.AdError;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GdtAdNative extends AdNative {

    private final static String TAG = "AD_GDT";
    /**
     * Null until onADLoaded receives a non-empty list; doGetExposureView, realGetView, realDestroy
     * and the click handler all read it.
     */
    private NativeExpressADView adView;
    private NativeExpressAD nativeExpressAD;
    /**
     * Kept from realCreate only for the density lookup in px2dip.
     */
    private Activity context;

    @Override
    public void initPlugin() {
        LogUtils.v(TAG, "GdtAdNative::initPlugin()");
    }

    @Override
    protected void realCreate(Activity activity, String info, final AdListener listener) throws Exception {
        LogUtils.v(TAG, "GdtAdNative::create()");
        this.context = activity;
        JSONObject js = new JSONObject(info);
        String appID = js.getString("appId");
        String posID = js.getString("slotId");
        // This flag is mandatory like appId and slotId: getBoolean throws JSONException when the
        // key is missing or cannot be read as a boolean.
        boolean isMobileNetworkDirectlyDownload = js.getBoolean("isMobileNetworkDirectlyDownload");
        // The initial size fills the parent's width with content height; doGetExposureView later
        // replaces it with an explicit width.
        nativeExpressAD = new NativeExpressAD(activity, new ADSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT), appID, posID, new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                LogUtils.v(TAG, "GdtAdNative::create() -> onADLoaded()");
                // A null or empty result is reported as a failure with the fixed message
                // ERROR_NO_FILL, rather than throwing on get(0).
                if (list == null || list.size() == 0) {
                    listener.onCallback(10002, "ERROR_NO_FILL");
                } else {
                    // Only the first view is kept; any further views in the list are ignored.
                    adView = list.get(0);
                    // pattern type 2: video ad
                    if (adView.getBoundData().getAdPatternType() == 2) {
                        adView.setMediaListener(new NativeExpressMediaListener() {
                            @Override
                            public void onVideoInit(NativeExpressADView nativeExpressADView) {
                                LogUtils.v(TAG, "GdtAdNative::create() -> onVideoInit() ");
                            }

                            @Override
                            public void onVideoLoading(NativeExpressADView nativeExpressADView) {
                                LogUtils.v(TAG, "GdtAdNative::create() -> onVideoLoading() ");
                            }

                            @Override
                            public void onVideoReady(NativeExpressADView nativeExpressADView, long l) {
                                LogUtils.v(TAG, "GdtAdNative::create() -> onVideoReady() ");
                            }

                            @Override
                            public void onVideoStart(NativeExpressADView nativeExpressADView) {
                                LogUtils.v(TAG, "GdtAdNative::create() -> onVideoStart() ");
                            }

                            @Override
                            public void onVideoPause(NativeExpressADView nativeExpressADView) {
                                LogUtils.v(TAG, "GdtAdNative::create() -> onVideoPause() ");
                            }

                            @Override
                            public void onVideoComplete(NativeExpressADView nativeExpressADView) {
                                LogUtils.v(TAG, "GdtAdNative::create() -> onVideoComplete() ");
                            }

                            @Override
                            public void onVideoError(NativeExpressADView nativeExpressADView, AdError adError) {
                                LogUtils.v(TAG, "GdtAdNative::create() -> onVideoError() :  " + adError.getErrorMsg());
                                listener.onCallback(10002, "code:" + adError.getErrorCode() + ",msg:" + adError.getErrorMsg());
                            }

                            @Override
                            public void onVideoPageOpen(NativeExpressADView nativeExpressADView) {
                                LogUtils.v(TAG, "GdtAdNative::create() -> onVideoPageOpen() ");
                            }

                            @Override
                            public void onVideoPageClose(NativeExpressADView nativeExpressADView) {
                                LogUtils.v(TAG, "GdtAdNative::create() -> onVideoPageClose() ");
                                // Closing the video page reports 10009, a different code from the
                                // 10006 sent by onADClosed.
                                listener.onCallback(10009, null);
                            }

                        });
                    }
                    // Rendering starts for every loaded view, video or not; the outcome arrives in
                    // onRenderFail or onRenderSuccess.
                    adView.render();
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                LogUtils.v(TAG, "GdtAdNative::create() -> onNoAD() : " + adError.getErrorMsg());
                listener.onCallback(10002, "code:" + adError.getErrorCode() + ",msg:" + adError.getErrorMsg());
            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {
                LogUtils.v(TAG, "GdtAdNative::create() -> onRenderFail()");
                // A render failure reports 10002 with ERROR_RENDER, so a loaded but unrenderable
                // ad ends as a failure.
                listener.onCallback(10002, "ERROR_RENDER");
            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                LogUtils.v(TAG, "GdtAdNative::create() -> onRenderSuccess()");
                // Success is signalled here rather than in onADLoaded, so the caller gets 10000
                // only for a view that has rendered.
                listener.onCallback(10000, null);
            }

            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {
            }

            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {
                LogUtils.v(TAG, "GdtAdNative::create() -> onADClicked()");
                // Checks the stored adView, not the view passed in; video ads add the message
                // "video" to the click code.
                if (adView.getBoundData().getAdPatternType() == 2) {
                    listener.onCallback(10005, "video");
                } else {
                    listener.onCallback(10005, null);
                }
            }

            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {
                LogUtils.v(TAG, "GdtAdNative::create() -> onADClosed()");
                listener.onCallback(10006, null);
            }

            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
            }

            @Override
            public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {

            }

        });
        // Example: isMobileNetworkDirectlyDownload true selects DownAPPConfirmPolicy.NOConfirm,
        // and false selects Default.
        nativeExpressAD.setDownAPPConfirmPolicy(isMobileNetworkDirectlyDownload ? DownAPPConfirmPolicy.NOConfirm : DownAPPConfirmPolicy.Default);
        nativeExpressAD.setVideoPlayPolicy(1);
    }

    @Override
    protected void realLoadAd(Map<String, Object> dataMap) throws Exception {
        LogUtils.v(TAG, "GdtAdNative::loadAd()");
        nativeExpressAD.loadAD(1);
    }

    @Override
    public View doGetExposureView(Map<String, Object> dataMap) {
        // Requires adView from a completed load and context from realCreate. viewGroup is read
        // only for logging. viewWidth must be stored in the map as an Integer: a missing key fails
        // on unboxing with NullPointerException, and any other type fails the cast.
        ViewGroup viewGroup = (ViewGroup) dataMap.get("viewGroup");
        int viewWidth = (int) dataMap.get("viewWidth");
        // The pixel width is converted to dp before the ADSize is built; for example, 1080 px at
        // density 3.0 becomes 360.
        viewWidth = px2dip(context, viewWidth);
        LogUtils.v(TAG, "GdtAdNative::doGetExposureView() -> viewGroup : " + viewGroup + ", viewWidth :" + viewWidth);
        ADSize adSize = new ADSize(viewWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Resizes the loaded view in place and returns that same view, so realGetView afterwards
        // returns the resized view.
        adView.setAdSize(adSize);
        return adView;
    }

    /**
     * Converts a pixel value to density-independent pixels, rounded.
     */
    public static int px2dip(Context context, float pxValue) {
        // Adding 0.5f before the int cast rounds positive input to the nearest value: 301 px at
        // density 2.0 gives 150.5 + 0.5 = 151.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    @Override
    public String doGetIconUrl() {
        // This getter and the image, description, title and action-text getters below all return
        // null; callers must use the view instead.
        return null;
    }

    @Override
    public String doGetImageUrl() {
        return null;
    }

    @Override
    public String doGetDesc() {
        return null;
    }

    @Override
    public String doGetTitle() {
        return null;
    }

    @Override
    public String doGetActionText() {
        return null;
    }

    @Override
    protected View realGetView() throws Exception {
        LogUtils.v(TAG, "GdtAdNative::getView()");
        // Null until onADLoaded stores a view.
        return adView;
    }

    @Override
    protected void realDestroy() throws Exception {
        // Base-class teardown runs before the view is destroyed; adView is null if no ad ever
        // loaded.
        super.realDestroy();
        LogUtils.v(TAG, "GdtAdNative::destroyAd()");
        adView.destroy();
    }

}
