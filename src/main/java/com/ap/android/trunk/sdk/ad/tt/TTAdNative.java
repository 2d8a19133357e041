/*
 * Wraps the TT ad SDK as an AdNative plugin that loads one ad of one of four kinds and hands its
 * content and views to the host through AdListener callbacks. realCreate parses a JSON config,
 * picks an adType with buildAdType, builds the matching AdSlot and sets up the SDK manager.
 * realLoadAd then dispatches on adType to one loader, which stores the first returned ad in the
 * field for that kind. The doGet* accessors, doGetExposureView and doRegisterViewForInteraction
 * read the same adType to pick which stored ad to use. realCreate must therefore run before
 * loading, and a load must succeed before any accessor is called.
 */
package com.ap.android.trunk.sdk.ad.tt;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ap.android.trunk.sdk.core.base.ad.AdNative;
import com.ap.android.trunk.sdk.core.base.listener.AdListener;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.LogUtils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdManagerFactory;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * TT插件广告实现类
 */
public class TTAdNative extends AdNative {

    /**
     * Request built once in realCreate for the chosen adType; it stays null when adType matches no
     * case.
     */
    private AdSlot slot;

    /**
     * Activity given to realCreate; it is used for view building and passed to the SDK as the
     * activity for app downloads.
     */
    private Activity context;

    /**
     * Receiver of every load, render, click, pause and download callback from all the ad kinds
     * below.
     */
    private AdListener listener;
    // ########################## TT
    private com.bytedance.sdk.openadsdk.TTAdNative ttAdNative;
    /**
     * Only the field that matches adType is set, from the first element of a successful load; the
     * others stay null.
     */
    private TTNativeAd mTtNativeAd;
    private TTDrawFeedAd mTtDrawFeedAd;
    private TTFeedAd mTtFeedAd;
    private TTNativeExpressAd mTtNativeExpressAd;

    /**
     * Read from the config's "express" key; buildAdType uses it only together with assetsType 5.
     */
    private boolean isExpress;
    /**
     * Holds 10000 to 10003 once set by buildAdType, or 0 when assetsType is unknown; every switch
     * in the class branches on it.
     */
    private int adType;
    /**
     * Passed to the slot only for adType 10001; assetsType 1 or 2 overwrites it, otherwise the
     * default 2 stays.
     */
    private int nativeAdType = 2;

    @Override
    public void initPlugin() {
        LogUtils.v("AD_TT", "TTAdNative::initPlugin()");
        // nothing to do
    }

    /**
     * Any missing or wrongly typed key in info makes the JSONObject getters throw, and the
     * exception propagates out through the throws clause before any SDK setup happens.
     */
    @Override
    protected void realCreate(Activity context, String info, AdListener listener) throws Exception {

        this.context = context;
        this.listener = listener;

        LogUtils.v("AD_TT", "TTAdNative::create() -> info:" + info);

        JSONObject js = new JSONObject(info);

        String appId = js.getString("appId");
        String slotId = js.getString("slotId");
        isExpress = js.getBoolean("express");
        int width = js.getInt("width");
        int height = js.getInt("height");
        int assetsTt = js.getInt("assetsType");
        boolean isMobileNetworkDirectlyDownload = js.getBoolean("isMobileNetworkDirectlyDownload");

        LogUtils.v("AD_TT", "TTAdNative::create() -> assetsType : " + assetsTt);

        LogUtils.v("AD_TT", "TTAdNative::create() -> isExpress : " + isExpress);

        // Must run before the switch below, since the switch reads the adType this call sets.
        buildAdType(assetsTt);

        switch (adType) {
            case 10000:
                // For this kind the express view size takes the configured width with a height of
                // 0, and the image size uses both configured values.
                slot = new AdSlot.Builder().setCodeId(slotId).setExpressViewAcceptedSize(width, 0).setImageAcceptedSize(width, height)
                        .setSupportDeepLink(true).setAdCount(1)
                        .build();
                break;
            case 10001:
                // Only this kind passes nativeAdType to the slot, so the value chosen in
                // buildAdType matters here alone.
                slot = new AdSlot.Builder().setCodeId(slotId).setImageAcceptedSize(width, height)
                        .setSupportDeepLink(true).setAdCount(1)
                        .setNativeAdType(nativeAdType)
                        .build();
                break;
            case 10002:
                // The configured width and height are ignored here; the image size is always 1080
                // by 1920.
                slot = new AdSlot.Builder().setCodeId(slotId).setSupportDeepLink(true)
                        .setImageAcceptedSize(1080, 1920).setAdCount(1)
                        .build();
                break;
            case 10003:
                slot = new AdSlot.Builder().setCodeId(slotId).setImageAcceptedSize(width, height)
                        .setSupportDeepLink(true).setAdCount(1)
                        .build();
                break;

        }

        TTAdManager ttAdManager = TTAdManagerFactory.getInstance(context);
        // The flag chooses between a list of four network type codes and a single code for direct
        // downloads.
        if (isMobileNetworkDirectlyDownload) {
            ttAdManager.setDirectDownloadNetworkType(2, 3, 5, 4);
        } else {
            ttAdManager.setDirectDownloadNetworkType(4);
        }
        ttAdManager.setAllowShowNotifiFromSDK(true);
        ttAdManager.setAppId(appId);
        ttAdManager.setName(CoreUtils.getAppName(context));
        ttAdManager.isUseTextureView(true);

        // Created last, after app id, name and options are set on the manager; every loader calls
        // through this instance.
        ttAdNative = ttAdManager.createAdNative(context);
    }

    /**
     * Maps the config pair to adType. For example express=true with assetsType 5 gives 10000,
     * express=false with 5 gives 10003, and assetsType 1 gives 10001 with nativeAdType 1 whatever
     * express is. An assetsType outside 1, 2, 4 and 5 leaves adType at 0.
     */
    private void buildAdType(int assetsType) {

        if (isExpress && assetsType == 5) {

            // 模板广告
            adType = 10000;
        } else {
            // Reached when express is false, or when assetsType is not 5, so express with 1, 2 or
            // 4 still selects a non-template kind.
            switch (assetsType) {
                case 1:
                    nativeAdType = 1;
                    // 自定义渲染广告
                    adType = 10001;
                    break;
                case 2:
                    nativeAdType = 2;
                    // 自定义渲染广告
                    adType = 10001;
                    break;
                case 4:
                    // 视频植入广告
                    adType = 10002;
                    break;
                case 5:
                    // 信息流广告
                    adType = 10003;
                    break;
            }
        }
    }

    /**
     * 加载广告
     *
     * @param options 请求广告参数信息
     */
    @Override
    protected void realLoadAd(Map<String, Object> options) throws Exception {

        // Relies on realCreate having set adType, slot and ttAdNative; with adType 0 no loader
        // runs and no callback is sent.
        switch (adType) {
            case 10000:

                templateFeedLoad();
                break;
            case 10001:

                nativeLoad();
                break;
            case 10002:

                drawVideoLoad();
                break;
            case 10003:

                feedLoad();
                break;
        }
    }


    /**
     * Load failures report 10002 with the SDK code and message; success reports 10000 with no
     * payload.
     */
    private void nativeLoad() {
        ttAdNative.loadNativeAd(slot, new com.bytedance.sdk.openadsdk.TTAdNative.NativeAdListener() {

            @Override
            public void onError(int i, String s) {
                LogUtils.v("AD_TT", "TTAdNative::loadAd() --> onError()");
                listener.onCallback(10002, "code:" + i + ",msg:" + s);
            }

            @Override
            public void onNativeAdLoad(List<TTNativeAd> list) {
                LogUtils.v("AD_TT", "TTAdNative::loadAd() --> onNativeAdLoad()");
                // An ad without images is treated the same as no ad, so after 10000 doGetImageUrl
                // can safely read image 0.
                if (list == null
                        || list.size() == 0
                        || list.get(0).getImageList() == null
                        || list.get(0).getImageList().size() == 0
                ) {
                    listener.onCallback(10002, "NO_FILL");
                    return;
                }
                // Only the first ad is kept; the slot asks for one, and any extras are ignored.
                mTtNativeAd = list.get(0);
                listener.onCallback(10000, null);

            }
        });
    }

    /**
     * Accepts any non-empty list, with no image check, and prepares the ad before reporting
     * success.
     */
    private void drawVideoLoad() {
        ttAdNative.loadDrawFeedAd(slot, new com.bytedance.sdk.openadsdk.TTAdNative.DrawFeedAdListener() {
            @Override
            public void onError(int i, String s) {
                LogUtils.v("AD_TT", "TTAdNative::loadDrawFeedAd() --> onError()");
                listener.onCallback(10002, "code:" + i + ",msg:" + s);
            }

            @Override
            public void onDrawFeedAdLoad(List<TTDrawFeedAd> list) {
                LogUtils.v("AD_TT", "TTAdNative::onDrawFeedAdLoad() --> onNativeAdLoad()");
                if (list == null || list.isEmpty()) {
                    listener.onCallback(10002, "NO_FILL");
                    return;
                }
                mTtDrawFeedAd = list.get(0);

                // Set before the host is told of success, so the ad is ready when
                // doGetExposureView builds its view.
                mTtDrawFeedAd.setActivityForDownloadApp(context);
                mTtDrawFeedAd.setCanInterruptVideoPlay(true);

                listener.onCallback(10000, null);
            }
        });
    }

    /**
     * Same empty and imageless rules as nativeLoad, so image 0 exists once 10000 is sent.
     */
    private void feedLoad() {
        ttAdNative.loadFeedAd(slot, new com.bytedance.sdk.openadsdk.TTAdNative.FeedAdListener() {
            @Override
            public void onError(int i, String s) {
                LogUtils.v("AD_TT", "TTAdNative::loadFeedAd() --> onError(i,s) : " + i + ", " + s);
                listener.onCallback(10002, "code:" + i + ",msg:" + s);
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> list) {
                LogUtils.v("AD_TT", "TTAdNative::onDrawFeedAdLoad() --> onNativeAdLoad()");
                if (list == null
                        || list.size() == 0
                        || list.get(0).getImageList() == null
                        || list.get(0).getImageList().size() == 0
                ) {
                    listener.onCallback(10002, "NO_FILL");
                    return;
                }

                mTtFeedAd = list.get(0);
                // The activity is set here, before success is reported, as in drawVideoLoad.
                mTtFeedAd.setActivityForDownloadApp(context);

                listener.onCallback(10000, null);

            }
        });
    }

    /**
     * Unlike the other loaders, a non-empty result does not send 10000 here; success waits for the
     * render result handled in bindAdListener.
     */
    private void templateFeedLoad() {
        ttAdNative.loadNativeExpressAd(slot, new com.bytedance.sdk.openadsdk.TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int i, String s) {
                LogUtils.v("AD_TT", "TTAdNative::loadNativeExpressAd() --> onError() code :" + i + ",msg:" + s);
                listener.onCallback(10002, "code:" + i + ",msg:" + s);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                LogUtils.v("AD_TT", "TTAdNative::loadAd() --> onNativeExpressAdLoad()");
                if (list == null || list.size() == 0) {
                    listener.onCallback(10002, "NO_FILL");
                    return;
                }

                mTtNativeExpressAd = list.get(0);
                // The listener is bound before render() so the render success or failure callback
                // cannot be missed.
                bindAdListener(mTtNativeExpressAd);

                mTtNativeExpressAd.render();

            }
        });
    }

    /**
     * Reports render success as 10000 and render failure as 10002 with message and code, so for
     * the template kind the host's load result comes from rendering. Clicks report 10005; show
     * events are only logged.
     */
    private void bindAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int i) {
                LogUtils.v("AD_TT", "TTAdNative::loadNativeExpressAd() --> onAdClicked()");
                listener.onCallback(10005, null);
            }

            @Override
            public void onAdShow(View view, int i) {
                LogUtils.v("AD_TT", "TTAdNative::loadNativeExpressAd() --> onAdShow()");
            }

            @Override
            public void onRenderFail(View view, String s, int i) {
                LogUtils.v("AD_TT", "TTAdNative::loadNativeExpressAd() --> onRenderFail() : s = " + s + ", i= " + i);
                listener.onCallback(10002, "code:" + i + ",msg:" + s);
            }

            @Override
            public void onRenderSuccess(View view, float v, float v1) {
                LogUtils.v("AD_TT", "TTAdNative::loadNativeExpressAd() --> onRenderSuccess()  w :" + v + ", h: " + v1);
                listener.onCallback(10000, null);
            }
        });
        // A download listener is attached only for interaction type 4, and its events are only
        // logged, never forwarded.
        if (ad.getInteractionType() == 4) {
            ad.setDownloadListener(new TTAppDownloadListener() {

                @Override
                public void onIdle() {
                    LogUtils.v("AD_TT", "TTAdNative::bindAdListener() --> onIdle()");
                }

                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                    LogUtils.v("AD_TT", "TTAdNative::bindAdListener() --> onDownloadPaused()");
                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                    LogUtils.v("AD_TT", "TTAdNative::bindAdListener() --> onDownloadFailed()");
                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    LogUtils.v("AD_TT", "TTAdNative::bindAdListener() --> onDownloadFinished()");
                }

                @Override
                public void onInstalled(String fileName, String appName) {
                    LogUtils.v("AD_TT", "TTAdNative::bindAdListener() --> onInstalled()");
                }
            });
        }
    }

    /**
     * 获取广告暴露时的View视图，用于检测广告曝光度
     */
    @Override
    public View doGetExposureView(Map<String, Object> params) {

        // Both entries are cast without checks, so a wrong type in params throws
        // ClassCastException.
        ViewGroup viewGroup = (ViewGroup) params.get("viewGroup");
        View view = (View) params.get("view");

        LogUtils.v("AD_TT", "TTAdNative::doGetExposureView() -> viewGroup ： " + viewGroup + ", View : " + view);

        // Must run after a successful load, since each case dereferences the stored ad for adType.
        // The passed view is returned unless a case replaces it.
        switch (adType) {

            case 10000:

                view = mTtNativeExpressAd.getExpressAdView();
                break;
            case 10001:

                // The caller's view is returned unchanged; the group itself is registered as both
                // the click and the creative view.
                mTtNativeAd.registerViewForInteraction(viewGroup, Arrays.<View>asList(viewGroup), Arrays.<View>asList(viewGroup), null, adInteractionListener);
                break;
            case 10002:
                view = buildDrawVideoView(context, viewGroup);
                break;
            case 10003:
                // Only image mode 5 swaps in the ad's own view; for other modes the caller's view
                // is kept, while registration happens in both cases.
                if (mTtFeedAd.getImageMode() == 5) {
                    view = mTtFeedAd.getAdView();
                }
                mTtFeedAd.registerViewForInteraction(viewGroup, Arrays.<View>asList(viewGroup), Arrays.<View>asList(viewGroup), null, adInteractionListener);
                break;

        }
        // With adType 0 this is simply the view taken from params.
        return view;
    }

    /**
     * Builds a FrameLayout with the ad view at the back and title, description and button
     * bottom-aligned over it. Each text piece sits above the previous one through its bottom
     * margin: button at 10 dp, description at 75 dp, title at 110 dp.
     */
    private View buildDrawVideoView(Context context, ViewGroup viewGroup) {
        // All margins are converted to pixels with dip2Px; at density 2.0 the 10 dp margin becomes
        // 20 px and the 110 dp title offset becomes 220 px.
        int margin = (int) dip2Px(context, 10f);
        int titleBottomMargin = (int) dip2Px(context, 110f);
        int desBottomMargin = (int) dip2Px(context, 75f);
        int btnBottomMargin = (int) dip2Px(context, 10f);
        FrameLayout rootView = new FrameLayout(context);
        // Added first so it is drawn beneath the title, description and button added later.
        rootView.addView(mTtDrawFeedAd.getAdView());

        TextView mTitle = new TextView(context);
        mTitle.setText("@" + mTtDrawFeedAd.getTitle());
        mTitle.setTextSize(17f);
        mTitle.setShadowLayer(8, 0, 0, Color.parseColor("#ff000000"));
        mTitle.setTextColor(Color.parseColor("#ffffff"));
        mTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        FrameLayout.LayoutParams titleLP = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleLP.gravity = Gravity.END | Gravity.BOTTOM;
        titleLP.leftMargin = margin;
        titleLP.rightMargin = margin;
        titleLP.bottomMargin = titleBottomMargin;
        rootView.addView(mTitle, titleLP);

        TextView mDescription = new TextView(context);
        mDescription.setText(mTtDrawFeedAd.getDescription());
        mDescription.setTextColor(Color.parseColor("#ffffff"));
        mDescription.setShadowLayer(5, 0, 0, Color.parseColor("#ff000000"));
        mDescription.setMaxLines(2);
        mDescription.setEllipsize(TextUtils.TruncateAt.END);

        // add description
        FrameLayout.LayoutParams descriptionLP = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        descriptionLP.gravity = Gravity.START | Gravity.BOTTOM;
        descriptionLP.leftMargin = margin;
        descriptionLP.rightMargin = margin;
        descriptionLP.bottomMargin = desBottomMargin;
        rootView.addView(mDescription, descriptionLP);

        // add btn
        Button mStartBtn = new Button(context);
        mStartBtn.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mStartBtn.setBackgroundColor(Color.parseColor("#DB5E32"));
        mStartBtn.setTextColor(Color.parseColor("#FFFFFF"));
        mStartBtn.setText(mTtDrawFeedAd.getButtonText() + " >");

        FrameLayout.LayoutParams btnLP = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        btnLP.gravity = Gravity.START | Gravity.BOTTOM;
        btnLP.leftMargin = margin;
        btnLP.rightMargin = margin;
        btnLP.bottomMargin = btnBottomMargin;
        rootView.addView(mStartBtn, btnLP);

        // The three overlays are registered as creative views, while the whole root is registered
        // as the click view.
        List<View> creativeViewList = new ArrayList<>();
        // add all creative view
        creativeViewList.add(mTitle);
        creativeViewList.add(mDescription);
        creativeViewList.add(mStartBtn);

        List<View> clickViewList = new ArrayList<>();

        clickViewList.add(rootView);

        // 注册交互方式和组件
        mTtDrawFeedAd.registerViewForInteraction(viewGroup, clickViewList, creativeViewList, adInteractionListener);

        // Of the video events only a pause is forwarded to the host, as 10011; the rest are logged
        // or ignored.
        mTtDrawFeedAd.setVideoAdListener(new TTFeedAd.VideoAdListener() {
            @Override
            public void onVideoLoad(TTFeedAd ad) {
                LogUtils.v("AD_TT", "TTAdNative::setVideoAdListener() ---> onVideoLoad()");
            }

            @Override
            public void onVideoError(int i, int i1) {
                LogUtils.v("AD_TT", "TTAdNative::setVideoAdListener() ---> onVideoError(i,i1) : " + i + "," + i1);
            }

            @Override
            public void onVideoAdStartPlay(TTFeedAd ttFeedAd) {
                LogUtils.v("AD_TT", "TTAdNative::setVideoAdListener() ---> onVideoAdStartPlay()");
            }

            @Override
            public void onVideoAdPaused(TTFeedAd ttFeedAd) {
                LogUtils.v("AD_TT", "TTAdNative::setVideoAdListener() ---> onVideoAdPaused()");
                listener.onCallback(10011, null);
            }

            @Override
            public void onVideoAdContinuePlay(TTFeedAd ttFeedAd) {
                LogUtils.v("AD_TT", "TTAdNative::setVideoAdListener() ---> onVideoAdContinuePlay()");
            }

            @Override
            public void onProgressUpdate(long l, long l1) {
                // Nothing to do now
            }

            @Override
            public void onVideoAdComplete(TTFeedAd ttFeedAd) {
                LogUtils.v("AD_TT", "TTAdNative::setVideoAdListener() ---> onVideoAdComplete()");
            }
        });
        return rootView;
    }

    /**
     * Multiplies by screen density and adds 0.5 so the later int cast rounds to nearest. For
     * example 75 dp at density 1.5 gives 112.5 + 0.5 = 113.0, cast to 113.
     */
    private float dip2Px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return dipValue * scale + 0.5f;
    }

    /**
     * 获取图标地址
     */
    @Override
    public String doGetIconUrl() {
        LogUtils.v("AD_TT", "TTAdNative::doGetIconUrl() : " + adType);
        // The template kind 10000 and the unset value 0 fall through to null, since only the three
        // non-template kinds keep an icon here.
        switch (adType) {

            case 10001:

                return mTtNativeAd.getIcon().getImageUrl();
            case 10002:

                return mTtDrawFeedAd.getIcon().getImageUrl();
            case 10003:

                return mTtFeedAd.getIcon().getImageUrl();
        }
        return null;
    }

    /**
     * 获取图片地址
     */
    @Override
    public String doGetImageUrl() {
        LogUtils.v("AD_TT", "TTAdNative::doGetImageUrl()");
        switch (adType) {
            case 10001:
                // Index 0 exists for 10001 and 10003 because their loaders reject ads with empty
                // image lists.
                return mTtNativeAd.getImageList().get(0).getImageUrl();
            case 10002:
                return mTtDrawFeedAd.getImageList().get(0).getImageUrl();
            case 10003:
                return mTtFeedAd.getImageList().get(0).getImageUrl();
        }
        return null;
    }

    /**
     * 获取描述信息
     */
    @Override
    public String doGetDesc() {
        LogUtils.v("AD_TT", "TTAdNative::doGetDesc()");
        switch (adType) {

            case 10001:

                return mTtNativeAd.getDescription();
            case 10002:

                return mTtDrawFeedAd.getDescription();
            case 10003:
                return mTtFeedAd.getDescription();
        }
        return null;
    }

    /**
     * 获取标题
     */
    @Override
    public String doGetTitle() {
        LogUtils.v("AD_TT", "TTAdNative::doGetTitle()");
        switch (adType) {

            case 10001:

                return mTtNativeAd.getTitle();
            case 10002:

                return mTtDrawFeedAd.getTitle();
            case 10003:

                return mTtFeedAd.getTitle();
        }
        return null;
    }

    /**
     * 获取Action的文本
     */
    @Override
    public String doGetActionText() {
        LogUtils.v("AD_TT", "TTAdNative::doGetActionText()");

        // Unmatched adType values, including 10000, fall back to the same default text that
        // buildActionText uses.
        switch (adType) {

            case 10001:

                return buildActionText(mTtNativeAd);
            case 10002:

                return buildActionText(mTtDrawFeedAd);
            case 10003:

                return buildActionText(mTtFeedAd);
        }
        return "了解详情";

    }

    /**
     * Maps the ad's interaction type to a label: 2 and 3 share one label, 4 gets another, and any
     * other value takes the default.
     */
    private String buildActionText(TTNativeAd ad) {
        switch (ad.getInteractionType()) {
            case 2:
            case 3:

                return "查看详情";
            case 4:

                return "下载";

        }

        return "了解详情";
    }

    @Override
    protected void realDestroy() throws Exception {
        super.realDestroy();
        // Only the template ad is destroyed here, and the null check covers a destroy before any
        // successful load.
        if (adType == 10000 && mTtNativeExpressAd != null) {
            mTtNativeExpressAd.destroy();
        }
    }

    /**
     * Initialised at field declaration, so it exists before any register call passes it to the
     * SDK; it is shared by all non-template kinds.
     */
    private TTNativeAd.AdInteractionListener adInteractionListener = new TTNativeAd.AdInteractionListener() {
        @Override
        public void onAdClicked(View view, TTNativeAd ad) {
            LogUtils.v("AD_TT", "TTAdNative::onAdClicked()");
            // Each click reports 10005; for interaction type 4 it also reports 10013 and attaches
            // a download listener at that point.
            listener.onCallback(10005, "doGetExposureView");
            if (ad.getInteractionType() == 4) {
                listener.onCallback(10013, null);
                ad.setDownloadListener(new TTAppDownloadListener() {

                    @Override
                    public void onIdle() {
                        LogUtils.v("AD_TT", "TTAdNative::doGetExposureView() ---> onIdle()");
                    }

                    @Override
                    public void onDownloadActive(long l, long l1, String s, String s1) {
                    }

                    @Override
                    public void onDownloadPaused(long l, long l1, String s, String s1) {
                        LogUtils.v("AD_TT", "TTAdNative::doGetExposureView() ---> onDownloadPaused()");
                    }

                    @Override
                    public void onDownloadFailed(long l, long l1, String s, String s1) {
                        LogUtils.v("AD_TT", "TTAdNative::doGetExposureView() ---> onDownloadFailed()");
                    }

                    @Override
                    public void onDownloadFinished(long l, String s, String s1) {
                        LogUtils.v("AD_TT", "TTAdNative::doGetExposureView() ---> onDownloadFinished()");
                        // The finished download is reported as 10014 with the file name argument
                        // as payload; the other download events are only logged.
                        listener.onCallback(10014, s);
                    }

                    @Override
                    public void onInstalled(String s, String s1) {
                        LogUtils.v("AD_TT", "TTAdNative::doGetExposureView() ---> onInstalled()");
                    }

                });
            }
        }

        // Same handling as onAdClicked, so a click on the creative views and a click on the click
        // views report the same codes.
        @Override
        public void onAdCreativeClick(View view, TTNativeAd ad) {
            LogUtils.v("AD_TT", "TTAdNative::onAdCreativeClick()");
            listener.onCallback(10005, "doGetExposureView");
            if (ad.getInteractionType() == 4) {
                listener.onCallback(10013, null);
                ad.setDownloadListener(new TTAppDownloadListener() {

                    @Override
                    public void onIdle() {
                        LogUtils.v("AD_TT", "TTAdNative::doGetExposureView() ---> onIdle()");
                    }

                    @Override
                    public void onDownloadActive(long l, long l1, String s, String s1) {
                    }

                    @Override
                    public void onDownloadPaused(long l, long l1, String s, String s1) {
                        LogUtils.v("AD_TT", "TTAdNative::doGetExposureView() ---> onDownloadPaused()");
                    }

                    @Override
                    public void onDownloadFailed(long l, long l1, String s, String s1) {
                        LogUtils.v("AD_TT", "TTAdNative::doGetExposureView() ---> onDownloadFailed()");
                    }

                    @Override
                    public void onDownloadFinished(long l, String s, String s1) {
                        LogUtils.v("AD_TT", "TTAdNative::doGetExposureView() ---> onDownloadFinished()");
                        listener.onCallback(10014, s);
                    }

                    @Override
                    public void onInstalled(String s, String s1) {
                        LogUtils.v("AD_TT", "TTAdNative::doGetExposureView() ---> onInstalled()");
                    }

                });
            }
        }

        @Override
        public void onAdShow(TTNativeAd ttNativeAd) {
        }

    };

    @Override
    public void doRegisterViewForInteraction(ViewGroup viewGroup) {
        super.doRegisterViewForInteraction(viewGroup);
        LogUtils.v("AD_TT", "TTAdNative::doRegisterViewForInteraction() -> viewGroup ： " + viewGroup);
        // Registers the same group as both container and click view for the kinds 10001 and 10003;
        // other kinds are left to the base class call above.
        switch (adType) {
            case 10001:
                mTtNativeAd.registerViewForInteraction(viewGroup, viewGroup, adInteractionListener);
                break;
            case 10003:
                mTtFeedAd.registerViewForInteraction(viewGroup, viewGroup, adInteractionListener);
                break;
        }

    }
}
