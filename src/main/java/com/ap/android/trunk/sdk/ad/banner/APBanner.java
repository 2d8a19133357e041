/*
 * Loads banner ads for one slot from up to ten ad sources and rotates them inside a container that
 * the caller supplies. loadBanner inflates an inner layout into that container and starts a load
 * round. Each loadXxx method wraps one source and reports back through onPlatformLoaded,
 * onPlatformLoadFailed or onPlatformClicked. While showImmediately is set, the wrapped success
 * callback calls showChosenAd, which picks a loaded ad, swaps its view into the inner layout and
 * posts a delayed MSG_REFRESH, so each refresh repeats the cycle. The paused and showPending flags
 * defer a show while the container is hidden or the activity is paused, and onResume2 or showAd2
 * replays it at once.
 */
package com.ap.android.trunk.sdk.ad.banner;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import com.ap.android.trunk.sdk.ad.APAD;
import com.ap.android.trunk.sdk.ad.APBaseAD;
import com.ap.android.trunk.sdk.ad.helper.AdConfig;
import com.ap.android.trunk.sdk.ad.helper.MaterialLoader;
import com.ap.android.trunk.sdk.ad.helper.ViewFitUtils;
import com.ap.android.trunk.sdk.ad.listener.APBannerADListener;
import com.ap.android.trunk.sdk.ad.listener.AdCallbackWrapper;
import com.ap.android.trunk.sdk.ad.nativ.fit.APIAPNative;
import com.ap.android.trunk.sdk.ad.nativ.fit.APNativeBase;
import com.ap.android.trunk.sdk.ad.nativ.fit.APNativeFitListener;
import com.ap.android.trunk.sdk.ad.nativ.fit.GAPNative;
import com.ap.android.trunk.sdk.ad.nativ.fit.HeadAPNative;
import com.ap.android.trunk.sdk.ad.nativ.fit.IMBAPNative;
import com.ap.android.trunk.sdk.ad.nativ.fit.TickAPNative;
import com.ap.android.trunk.sdk.core.base.ad.AdBanner;
import com.ap.android.trunk.sdk.core.base.ad.AdManager;
import com.ap.android.trunk.sdk.core.base.listener.AdListener;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.IdentifierGetter;
import com.ap.android.trunk.sdk.core.utils.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * banner 广告
 */
public class APBanner extends APBaseAD {
    private static final String TAG = "APBanner";

    /**
     * Inner layout that loadBanner inflates from appicplay_banner_container. Every ad view is
     * added to and removed from this group, never the caller's container directly. It stays null
     * until loadBanner runs, so showChosenAd and loadVivoAd depend on loadBanner having been
     * called first.
     */
    ViewGroup bannerView;

    /**
     * The only message kind refreshHandler acts on. Each send first calls removeMessages with this
     * code, which keeps one refresh queued at a time.
     */
    private static final int MSG_REFRESH = 0;

    /**
     * Bundled drawable names used as a fallback background when no configured background bitmap is
     * available; getBackgroundBitmap picks one of them at random for each view it builds.
     */
    private static final String[] BANNER_IMAGE_NAMES = {"appic_ad_banner1",
            "appic_ad_banner2", "appic_ad_banner3", "appic_ad_banner4",
            "appic_ad_banner5"};

    /**
     * Static, so every banner instance shares it; it is seeded with the clock when the class
     * loads.
     */
    private static Random RANDOM = new Random(System.currentTimeMillis());

    /**
     * Decoded fallback drawables keyed by name. Each of the five images is decoded at most once
     * per banner, and onDestroy recycles and clears the cache.
     */
    private Map<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();


    /**
     * Hex color strings without the leading '#', read from the slot mediation config;
     * getTitleColor and getDescColor add the '#' before parsing.
     */
    private String titleColor;
    private String descColor;
    /**
     * URL of the configured background image. When it is non-null, loadBackgroundImage fetches the
     * image into backgroundBitmap.
     */
    private String backgroundImageUrl;

    /**
     * Holds the most recent IMBAPNative created by loadInmobiNativeAd. The object that is shown
     * later comes from the PlatformAd passed to onPlatformLoaded, not from this field.
     */
    private Object inmobiNative;
    /**
     * Set asynchronously by the MaterialLoader callback. Until that runs, or if the download
     * fails, built views fall back to a bundled image. onDestroy recycles it.
     */
    Bitmap backgroundBitmap;

    /**
     * Seconds between rotations. showChosenAd multiplies it by 1000 for the Handler delay, so a
     * value of 30 posts the next MSG_REFRESH 30000 ms later. It is re-read from AdConfig in the
     * constructor and in every resetAndReloadDelayed.
     */
    int refreshInterval;

    /**
     * Passes a callback wrapper with null listeners to the base class; setListener then installs
     * the real banner listener. Values are read in this order: title color, description color,
     * background URL. A missing key makes get return null and toString throw. The exception is
     * swallowed, so reading stops at the first absent key and the fields after it stay null.
     */
    public APBanner(Activity activity, String slotID, APBannerADListener listener) {
        super(activity, slotID, ADType.AD_TYPE_BANNER.typeName, "ad_banner_retry_count", "ad_banner_retry_interval", "ad_banner", new AdCallbackWrapper(null, null, null));
        setListener(listener);
        AdConfig.load(activity);
        Map<String, Object> cfg = AdConfig.getSlotMediation(getSlotID());
        try {

            titleColor = cfg.get("native_banner_title_color").toString();
            descColor = cfg.get("native_banner_description_color").toString();
            backgroundImageUrl = cfg.get("native_banner_background_image").toString();

        } catch (Exception e) {

        }
        // Starts the asynchronous background download as soon as the URL is known, so the bitmap
        // may already be present when the first banner view is built.
        loadBackgroundImage();
        AdConfig.load(activity);
        refreshInterval = AdConfig.getBannerRefreshInterval();
    }

    /**
     * 加载图片
     */
    private void loadBackgroundImage() {
        // Nothing is fetched when the config had no background URL; getBackgroundBitmap then
        // always uses a bundled image.
        if (backgroundImageUrl != null) {
            LogUtils.i(TAG, "download banner background bitmap: " + backgroundImageUrl);
            MaterialLoader.loadImage(activity, backgroundImageUrl, new MaterialLoader.ImageLoadCallback() {
                @Override
                public void onImageLoaded(Bitmap bitmap) {
                    // A view built before this runs uses a bundled fallback instead, and views
                    // already on screen keep the background they were built with.
                    backgroundBitmap = bitmap;
                }

                @Override
                public void onFailure() {
                }
            });
        }
    }

    /**
     * 从广告配置中加载广告配置
     */
    private void loadSlotConfig() {
        // Same read sequence as the constructor: reload the config, then title color, description
        // color and background URL, stopping silently at the first missing key. It does not start
        // a new background download.
        AdConfig.load(activity);
        Map<String, Object> cfg = AdConfig.getSlotMediation(getSlotID());
        try {

            titleColor = cfg.get("native_banner_title_color").toString();
            descColor = cfg.get("native_banner_description_color").toString();
            backgroundImageUrl = cfg.get("native_banner_background_image").toString();

        } catch (Exception e) {

        }
    }

    /**
     * 标题颜色
     * @return
     */
    private int getTitleColor() {
        // Defaults to opaque white (0xFFFFFFFF). A config value of FF0000 becomes #FF0000 and
        // parses to opaque red. A null, empty or unparseable value keeps white, because the
        // exception from Color.parseColor is caught.
        int titleColorRGB = 0xFFFFFFFF;
        if (titleColor != null && !titleColor.equals("")) {
            try {
                titleColorRGB = Color.parseColor("#" + titleColor);
            } catch (Exception e) {

            }
        }
        return titleColorRGB;
    }

    /**
     * 描述颜色
     * @return
     */
    private int getDescColor() {
        // Same rule as getTitleColor: for example, 333333 becomes #333333, while a malformed value
        // such as ZZZ falls back to white.
        int descColorRGB = 0xFFFFFFFF;
        if (descColor != null && !descColor.equals("")) {
            try {
                descColorRGB = Color.parseColor("#" + descColor);
            } catch (Exception e) {

            }
        }
        return descColorRGB;
    }

    /**
     * Runs on the thread that created this banner. Each MSG_REFRESH swaps in the next loaded ad.
     * release nulls this handler, so every caller checks it for null first.
     */
    Handler refreshHandler = new Handler() {
        // Any other what value is ignored. A refresh runs the whole showChosenAd sequence,
        // including scheduling the next refresh, so the loop keeps itself going until release
        // nulls the handler or showChosenAd returns early from one of its guards.
        public final void handleMessage(Message msg) {
            if (msg.what == MSG_REFRESH) {
                LogUtils.i(TAG, "banner refresh.");
                showChosenAd();
            }
        }

        ;
    };

    /**
     * The caller's container passed to loadBanner. A non-null value also marks the banner as
     * already loading, so a second loadBanner call is rejected. Its visibility gates every show.
     */
    ViewGroup container;


    // banner ad 广告监听事件 封装。
    private void setListener(final APBannerADListener listener) {
        listeners.bannerListener = new APBannerADListener() {
            @Override
            // banner 加载成功
            public void success(APBaseAD baseAD, String slotId) {
                if (listener != null) {
                    listener.success(baseAD, slotId);
                }

                // showImmediately starts true and is cleared here. Only the first success after
                // construction, or the first one after showChosenAd found the loaded list empty,
                // shows at once; later successes do not show by themselves.
                if (showImmediately) {
                    LogUtils.i(TAG, "banner load success, and immediatelyShowAfterLoad is true, so show the chosen one immediately.");
                    showImmediately = false;
                    showChosenAd();
                }
            }

            @Override
            public void fail(APBaseAD baseAD, String slotId, String errMsg) {
                if (listener != null) {
                    listener.fail(baseAD, slotId, errMsg);
                }
                // Every reported failure schedules a reload through the overridden
                // resetAndReloadDelayed, which re-reads the refresh interval first.
                resetAndReloadDelayed();
            }

            @Override
            public void click(APBaseAD baseAD, String slotId) {
                if (listener != null) {
                    listener.click(baseAD, slotId);
                }
            }

            @Override
            public void close(APBaseAD baseAD, String slotId) {
                if (listener != null) {
                    listener.close(baseAD, slotId);
                }
            }
        };
    }

    @Override
    // 重新加载广告
    public final void resetAndReloadDelayed() {
        // Re-reads the config so that a changed refresh interval applies to the next scheduled
        // rotation, then lets the base class reset and schedule the reload.
        AdConfig.load(activity);
        refreshInterval = AdConfig.getBannerRefreshInterval();
        super.resetAndReloadDelayed();
    }

    // banner 广告
    PlatformAd chosenAd;

    /**
     * Set by onPause2 and cleared by onResume2. While it is true, showChosenAd defers instead of
     * swapping views.
     */
    boolean paused = false;
    /**
     * True when a show was skipped because the container was hidden or the activity paused. Resume
     * and showAd2 use it to trigger an immediate refresh.
     */
    boolean showPending = false;
    /**
     * True until the first ad is shown. showChosenAd sets it again when it finds nothing loaded,
     * so the next successful load is displayed at once instead of waiting for a refresh tick.
     */
    boolean showImmediately = true;

    /**
     * 移除 VISIBLE
     */
    private void removeVisibleChildren() {
        // Collects the children first and removes them afterwards, because removing inside the
        // index loop would shift later children and skip some. Children that are GONE or INVISIBLE
        // stay in place.
        List<View> visibleViews = new ArrayList<View>();
        if (bannerView.getChildCount() > 0) {
            for (int i = 0; i < bannerView.getChildCount(); i++) {
                View adView = bannerView.getChildAt(i);
                if (adView.getVisibility() == View.VISIBLE) {
                    visibleViews.add(adView);
                }
            }
        }
        for (View view : visibleViews) {
            bannerView.removeView(view);
        }
    }

    // 显示广告
    void showChosenAd() {
        LogUtils.i(TAG, "show chosen banner ad.");

        // A show needs a container that is present and VISIBLE, and an activity that is not
        // paused. Otherwise the attempt is recorded in showPending and no refresh is rescheduled,
        // so rotation stops until onResume2 or showAd2 calls sendRefreshNow. INVISIBLE (set by
        // hide) and GONE both count as hidden.
        if (container == null || container.getVisibility() != View.VISIBLE || paused) {
            LogUtils.i(TAG, "banner container maybe hided or activity maybe paused, do not show banenr ad now.");
            showPending = true;
            return;
        } else {
            showPending = false;
        }

        // The previously shown ad is destroyed first; for vivo, destroyChosenAd also detaches its
        // view from the inner layout.
        if (chosenAd != null) {
            destroyChosenAd(chosenAd);
            chosenAd = null;
        }

        // With nothing loaded, the current children are left in place, a reload starts at once,
        // and showImmediately makes the next success show directly. No MSG_REFRESH is posted on
        // this path.
        if (loadedPlatforms.size() == 0) {
            LogUtils.i(TAG, "loaded ad list is empty, show banner ad failed, reload immediately.");
            resetAndReloadNow();
            showImmediately = true;
            return;
        }

        // Same removal as removeVisibleChildren. The visible children are the previously shown ad
        // view, while hidden vivo views preloaded by loadVivoAd survive so that one of them can be
        // revealed below.
        final List<View> visibleViews = new ArrayList<View>();
        if (bannerView.getChildCount() > 0) {
            for (int i = 0; i < bannerView.getChildCount(); i++) {
                View adView = bannerView.getChildAt(i);
                if (adView.getVisibility() == View.VISIBLE) {
                    visibleViews.add(adView);
                }
            }
        }
        for (View view : visibleViews) {
            bannerView.removeView(view);
        }

        showImmediately = false;
        // pickPlatform runs only after the empty check above, so the loaded list has at least one
        // entry. The pick is stored in chosenAd so that the next refresh or onDestroy can destroy
        // it.
        final PlatformAd chosen = pickPlatform();
        LogUtils.i(TAG, "chosen banner ad is: " + chosen.name);
        chosenAd = chosen;

        // The impression is reported per platform when the view is swapped in, separately from the
        // slot-level impression that show() reports.
        reportPlatformEvent(chosen.name, chosen.adParams.slotId, ADEvent.AD_EVENT_IMPRESSION);

        // This local shadows the field: below, bannerView is the new ad view and this.bannerView
        // is the inner layout it goes into.
        View bannerView = null;

        // Every name from getDefaultPlatforms has a case here, in loadPlatformAd and in
        // destroyChosenAd. A new platform needs an entry in all of them; otherwise it reaches
        // default here, gets no view, and is still passed to removePlatform.
        switch (chosen.name) {
            case "gdt":
            case "tt":
            case "inmobi":
            case "tick":
            case "mintegral":
                // Template banners obtained from AdManager already own a view; it is only fetched
                // here and attached below.
                AdBanner adBanner = (AdBanner) chosen.ad;
                bannerView = adBanner.getView();
                break;
            case "inmobi_native": {
                APNativeBase inmobiNative = (APNativeBase) chosen.ad;
                inmobiNative.show();
                // The width is the inner layout's current width, which getWidth reports as 0
                // before layout has happened; the height wraps its content.
                bannerView = inmobiNative.createView(this.bannerView, this.bannerView.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
                break;
            }
            case "tt_native": {
                // Icon-style ads are rendered into the shared appicplay_api_banner_layout.
                // bindView then hands that layout to the native object, and show follows.
                HeadAPNative headAPNative = (HeadAPNative) chosen.ad;
                bannerView = buildHeadBannerView(headAPNative);
                headAPNative.bindView((ViewGroup) bannerView);
                headAPNative.show();
                break;
            }
            case "tick_native": {
                TickAPNative tickAPNative = (TickAPNative) chosen.ad;
                bannerView = buildTickBannerView(tickAPNative);
                tickAPNative.bindView((ViewGroup) bannerView);
                tickAPNative.show();
                break;
            }
            case "appicplay": {
                APIAPNative apiapNative = (APIAPNative) chosen.ad;
                apiapNative.show();
                // When a large image is present, the native object's own createView renders the
                // ad. Otherwise the icon layout is built here and passed to
                // getApiAd().bindClickView together with the inner layout.
                if (apiapNative.getApiAd().largeImage != null) {
                    bannerView = apiapNative.createView(this.bannerView, this.bannerView.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
                } else {           //  展示banner
                    bannerView = buildApiBannerView(apiapNative);
                    apiapNative.getApiAd().bindClickView(this.bannerView, bannerView);
                }
                break;
            }
            case "vivo": {
                // vivo 的 View 加载时已加入容器，这里只需显示
                AdBanner vivoBanner = (AdBanner) chosen.ad;
                // Only the visibility changes here. The local view stays null, so the add step
                // below is skipped for vivo and its null-branch log line runs.
                View vivoView = vivoBanner.getView();
                if (vivoView != null) {
                    vivoView.setVisibility(View.VISIBLE);
                }
                break;
            }
            default:
                break;
        }
        // MATCH_PARENT in both directions fills the inner layout, whose size loadBanner fixed from
        // the 300 by 50 values.
        if (bannerView != null) {
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            this.bannerView.addView(bannerView, lp);
        } else {
            LogUtils.i(TAG, "chosen ad's banner view is null, what happend.");
        }
        // removePlatform receives the shown ad right after display; chosenAd keeps its own
        // reference so the ad can be destroyed later.
        removePlatform(chosenAd);

        // Any pending refresh is dropped first, so only one is queued. With refreshInterval 30,
        // the next rotation fires after 30000 ms. Once release has run, the handler is null and no
        // further rotation is scheduled.
        if (refreshHandler != null) {
            refreshHandler.removeMessages(MSG_REFRESH);
            refreshHandler.sendEmptyMessageDelayed(MSG_REFRESH, refreshInterval * 1000);
        }
    }

    // banner ad
    private View buildApiBannerView(APIAPNative apiapNative) {
        View bannerView;
        // Inflated without a parent; showChosenAd attaches it with MATCH_PARENT parameters. The
        // three child views are found by resource names resolved at runtime through
        // IdentifierGetter, so ids missing from the layout would leave these references null.
        bannerView = activity.getLayoutInflater().inflate(IdentifierGetter.getLayoutIdentifier(activity, "appicplay_api_banner_layout"), null);
        final ImageView ads_launcher_icon = (ImageView) bannerView.findViewById(IdentifierGetter.getIDIdentifier(activity, "appicplay_api_banner_layout_iconView"));
        final TextView banner_layout_titleView = (TextView) bannerView.findViewById(IdentifierGetter.getIDIdentifier(activity, "appicplay_api_banner_layout_titleView"));
        final TextView banner_layout_descView = (TextView) bannerView.findViewById(IdentifierGetter.getIDIdentifier(activity, "appicplay_api_banner_layout_descView"));
        banner_layout_titleView.setTextColor(getTitleColor());
        banner_layout_descView.setTextColor(getDescColor());
        banner_layout_titleView.setText(apiapNative.getTitle());
        banner_layout_descView.setText(apiapNative.getDesc());

        // Without an icon bitmap, the icon view is set to GONE and takes no space in the layout.
        if (apiapNative.getApiAd().iconImage != null) { // 展示图片
            ads_launcher_icon.setImageBitmap(apiapNative.getApiAd().iconImage);
            ads_launcher_icon.setScaleType(ImageView.ScaleType.FIT_XY);
        } else {
            ads_launcher_icon.setVisibility(View.GONE);
        }

        // Either the downloaded configured background or a random bundled image, so the background
        // can differ for every view that is built.
        Bitmap bannerBackgroundBitmap = getBackgroundBitmap();
        if (bannerBackgroundBitmap != null) {
            try {
                // From API 16 on, the resource-aware BitmapDrawable constructor and setBackground
                // are used; older releases only have setBackgroundDrawable. Any failure leaves the
                // layout's own background.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    bannerView.setBackground(new BitmapDrawable(activity.getResources(), bannerBackgroundBitmap));
                } else {
                    bannerView.setBackgroundDrawable(new BitmapDrawable(bannerBackgroundBitmap));
                }
            } catch (Exception e) {

            }
        }
        return bannerView;
    }

    // banner ad
    private View buildHeadBannerView(HeadAPNative headAPNative) {
        View bannerView;
        // Same layout and styling as buildApiBannerView; the icon is the first entry of bitmaps,
        // and a null or empty list hides it.
        bannerView = activity.getLayoutInflater().inflate(IdentifierGetter.getLayoutIdentifier(activity, "appicplay_api_banner_layout"), null);
        final ImageView ads_launcher_icon = (ImageView) bannerView.findViewById(IdentifierGetter.getIDIdentifier(activity, "appicplay_api_banner_layout_iconView"));
        final TextView banner_layout_titleView = (TextView) bannerView.findViewById(IdentifierGetter.getIDIdentifier(activity, "appicplay_api_banner_layout_titleView"));
        final TextView banner_layout_descView = (TextView) bannerView.findViewById(IdentifierGetter.getIDIdentifier(activity, "appicplay_api_banner_layout_descView"));
        banner_layout_titleView.setTextColor(getTitleColor());
        banner_layout_descView.setTextColor(getDescColor());
        banner_layout_titleView.setText(headAPNative.getTitle());
        banner_layout_descView.setText(headAPNative.getDesc());
        if (headAPNative.bitmaps != null && headAPNative.bitmaps.size() > 0) { // 展示图片
            ads_launcher_icon.setImageBitmap(headAPNative.bitmaps.get(0));
            ads_launcher_icon.setScaleType(ImageView.ScaleType.FIT_XY);
        } else {
            ads_launcher_icon.setVisibility(View.GONE);
        }

        Bitmap bannerBackgroundBitmap = getBackgroundBitmap();
        if (bannerBackgroundBitmap != null) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    bannerView.setBackground(new BitmapDrawable(activity.getResources(), bannerBackgroundBitmap));
                } else {
                    bannerView.setBackgroundDrawable(new BitmapDrawable(bannerBackgroundBitmap));
                }
            } catch (Exception e) {

            }
        }
        return bannerView;
    }

    private View buildTickBannerView(TickAPNative tickAPNative) {
        View bannerView;
        // Same steps as buildHeadBannerView, using the tick native ad's title, description and
        // first bitmap.
        bannerView = activity.getLayoutInflater().inflate(IdentifierGetter.getLayoutIdentifier(activity, "appicplay_api_banner_layout"), null);
        final ImageView ads_launcher_icon = (ImageView) bannerView.findViewById(IdentifierGetter.getIDIdentifier(activity, "appicplay_api_banner_layout_iconView"));
        final TextView banner_layout_titleView = (TextView) bannerView.findViewById(IdentifierGetter.getIDIdentifier(activity, "appicplay_api_banner_layout_titleView"));
        final TextView banner_layout_descView = (TextView) bannerView.findViewById(IdentifierGetter.getIDIdentifier(activity, "appicplay_api_banner_layout_descView"));
        banner_layout_titleView.setTextColor(getTitleColor());
        banner_layout_descView.setTextColor(getDescColor());
        banner_layout_titleView.setText(tickAPNative.getTitle());
        banner_layout_descView.setText(tickAPNative.getDesc());
        if (tickAPNative.bitmaps != null && tickAPNative.bitmaps.size() > 0) { // 展示图片
            ads_launcher_icon.setImageBitmap(tickAPNative.bitmaps.get(0));
            ads_launcher_icon.setScaleType(ImageView.ScaleType.FIT_XY);
        } else {
            ads_launcher_icon.setVisibility(View.GONE);
        }

        Bitmap bannerBackgroundBitmap = getBackgroundBitmap();
        if (bannerBackgroundBitmap != null) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    bannerView.setBackground(new BitmapDrawable(activity.getResources(), bannerBackgroundBitmap));
                } else {
                    bannerView.setBackgroundDrawable(new BitmapDrawable(bannerBackgroundBitmap));
                }
            } catch (Exception e) {

            }
        }
        return bannerView;
    }

    private Bitmap getBackgroundBitmap() {
        // The configured download is used whenever it has arrived; a bundled drawable is chosen
        // only when it has not.
        if (backgroundBitmap != null) {
            return backgroundBitmap;
        }
        // nextInt(5) yields 0 to 4, so each of the five names is equally likely; for example,
        // index 2 selects appic_ad_banner3.
        int randomIndex = RANDOM.nextInt(BANNER_IMAGE_NAMES.length);
        String imageName = BANNER_IMAGE_NAMES[randomIndex];
        if (bitmapCache.containsKey(imageName)) {
            return bitmapCache.get(imageName);
        } else {
            // The drawable is looked up by name in the host app's package. Whatever decodeResource
            // returns, null included, is cached, so each name is resolved at most once.
            int id = activity.getResources().getIdentifier(imageName, "drawable", activity.getPackageName());
            Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), id);
            bitmapCache.put(imageName, bitmap);
            return bitmap;
        }
    }


    /**
     * bannerContainer is showed up or activity is resumed,
     * and last banner ad show request was failed due to container is hide or activity is paused,
     * send a refresh msg immediately.
     */
    private void sendRefreshNow() {
        LogUtils.i(TAG, "bannerContainer is showed up or activity is resumed, and last banner ad show request was failed due to container is hide or activity is paused, send a refresh msg immediately.");
        // Clears any delayed refresh and posts one for the next loop pass, so the deferred show
        // runs without waiting out refreshInterval. Nothing is posted once release has nulled the
        // handler.
        if (refreshHandler != null) {
            refreshHandler.removeMessages(MSG_REFRESH);
            refreshHandler.sendEmptyMessage(MSG_REFRESH);
        }
    }

    @Override
    public final void onResume2() {
        paused = false;
        // Only a show that was deferred triggers an immediate refresh; otherwise resuming just
        // clears the paused flag.
        if (showPending) {
            sendRefreshNow();
        }
    }

    @Override
    public final void onPause2() {
        // Pausing does not cancel the queued refresh. When that refresh fires, showChosenAd sees
        // paused and sets showPending instead of swapping views.
        paused = true;
    }

    @Override
    public final void release() {
        LogUtils.i(TAG, "relied on activity is destroyed, unregister lifecycle callbacks.");
        // Drops the queued rotation and nulls the handler, which ends the refresh loop; loaded ads
        // and bitmaps are released separately in onDestroy.
        refreshHandler.removeMessages(MSG_REFRESH);
        refreshHandler = null;
    }

    // banner show
    @Override
    public void show() {
        // Reports the slot-level impression on every call, then makes the container visible
        // through showAd2.
        reportSlotEvent(ADEventForSlot.AD_EVENT_IMPRESSION);
        showAd2();
    }

    // 显示容器，若之前的展示被挂起则立即刷新
    @Override
    public final void showAd2() {
        // Does nothing when there is no container, that is, before loadBanner. Making the
        // container VISIBLE lifts one of showChosenAd's guards, and a deferred show is then
        // replayed at once.
        if (container != null) {
            container.setVisibility(View.VISIBLE);
            if (showPending) {
                sendRefreshNow();
            }
        }
    }

    /**
     * hide
     */
    public void hide() {
        if (container != null) {
            // INVISIBLE keeps the container's space. Rotations that fire while it is hidden are
            // deferred through showPending until showAd2 runs.
            container.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public final List<String> getDefaultPlatforms() {
        // Ten names, each handled by loadPlatformAd, showChosenAd and destroyChosenAd.
        return Arrays.asList(
                "gdt",
                "tt",
                "tt_native",
                "appicplay",
                "inmobi_native",
                "inmobi",
                "vivo",
                "tick",
                "tick_native",
                "mintegral"
        );
    }


    @Override
    public void onDestroy() {
        // Base cleanup runs first. Then every entry still in loadedPlatforms is destroyed,
        // followed by the ad currently referenced by chosenAd.
        super.onDestroy();

        for (PlatformAd ad : loadedPlatforms) {
            destroyChosenAd(ad);
        }
        if (chosenAd != null) {
            destroyChosenAd(chosenAd);
            chosenAd = null;
        }

        // Recycling releases the bitmap's pixel memory. Any exception is ignored so that the
        // remaining cleanup still runs.
        try {
            if (backgroundBitmap != null) {
                backgroundBitmap.recycle();
                backgroundBitmap = null;
            }
        } catch (Exception e) {


        }

        try {
            // Skips null entries, which the cache can hold when a drawable fails to decode, as
            // well as bitmaps that are already recycled.
            for (Bitmap bitmap : bitmapCache.values()) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            bitmapCache.clear();
        } catch (Exception e) {

        }
    }

    // banner 广告加载
    public void loadBanner(ViewGroup bannerContainer) {

        // A null container is logged and ignored.
        if (bannerContainer == null) {
            Log.e(TAG, "bannerContainer must not be null.");
            return;
        }

        // container works as a one-shot flag: this class sets it once and never clears it, so each
        // APBanner instance loads only once.
        if (this.container != null) {
            Log.e(TAG, "banner is loading.");
            return;
        }

        this.container = bannerContainer;
        // The inner layout replaces everything in the caller's container. It is added with the
        // width and height that ViewFitUtils.dpToPx returns for 300 and 50, matching the 300 by 50
        // size requested from the sources.
        bannerView = (ViewGroup) activity.getLayoutInflater().inflate(IdentifierGetter.getLayoutIdentifier(activity, "appicplay_banner_container"), null);
        bannerContainer.removeAllViews();
        bannerContainer.addView(bannerView, ViewFitUtils.dpToPx(activity, 300.0F), ViewFitUtils.dpToPx(activity, 50.0F));
        // load starts the round only after bannerView exists, because loadVivoAd adds views to it;
        // the request event is reported after load returns.
        load();
        reportSlotEvent(ADEventForSlot.AD_EVENT_REQUEST);
    }


    // banner 广告加载
    @Override
    public final void loadPlatformAd(final String name, final AdParams params) {
        // Routes one source name to its loader. Each loader captures loadStartTime as requestID
        // and takes the weight from params, then reports back through onPlatformLoaded,
        // onPlatformLoadFailed or onPlatformClicked with a new PlatformAd.
        switch (name) {
            case "tt":
                loadTtAd(params);
                break;

            case "gdt":
                loadGdtAd(params);
                break;

            case "tt_native":
                loadTtNativeAd(params);
                break;

            case "appicplay":
                loadAppicNativeAd(params);
                break;

            case "inmobi":
                loadInmobiAd(params);
                break;


            case "vivo": {
                loadVivoAd(params);
                break;
            }

            case "tick":
                loadTickAd(params);
                break;

            case "mintegral":
                loadMintegralAd(params);
                break;

            case "inmobi_native":
                loadInmobiNativeAd(params);
                break;

            case "tick_native":
                loadTickNativeAd(params);
                break;
            default: {
                // An unknown name still produces a failure callback, with weight 0 and a null ad
                // object.
                final PlatformAd fakeAd = new PlatformAd(0, name, null, loadStartTime, params);
                onPlatformLoadFailed(fakeAd, "no avaliable ad platform.");
            }
        }
    }

    // mintegral 广告
    private void loadMintegralAd(AdParams params) {
        final String mintegralPlacementID = params.slotId;
        final int adWeight = params.weight;
        final long requestID = loadStartTime;
        final AdBanner adBanner = AdManager.getInstance().getAdBanner("mintegral");
        adBanner.create(activity, mintegralPlacementID, new AdListener() {
            @Override
            public void onCallback(int status, String desc) {
                // Status values are routed as the comments below state; any other status is
                // ignored.
                switch (status) {
                    case 10000:  // 加载广告成功
                        onPlatformLoaded(new PlatformAd(adWeight, "mintegral", adBanner, requestID, params));
                        break;

                    case 10002: // 加载广告失败
                        onPlatformLoadFailed(new PlatformAd(adWeight, "mintegral", adBanner, requestID, params),
                                desc == null ? "no fill." : desc);
                        break;
                    case 10005: // 广告点击
                        onPlatformClicked(new PlatformAd(adWeight, "mintegral", adBanner, requestID, params));
                        break;
                    default:
                        break;
                }
            }
        });
        adBanner.loadAd(null);
    }

    // tick native 广告
    private void loadTickNativeAd(AdParams params) {
        // Requests icon material at 300 by 50; showChosenAd later renders it through
        // buildTickBannerView and bindView.
        final int adWeight = params.weight;
        final long requestID = loadStartTime;
        final TickAPNative tickNative = new TickAPNative(activity, ADType.AD_TYPE_BANNER, params, params.slotId, getSlotID(), new APNativeFitListener() {
            @Override
            public void onAdLoaded(APNativeBase apNativeBase) {
                // Only this success path puts the native object into the PlatformAd; the failure
                // and click paths build one with a null ad.
                onPlatformLoaded(new PlatformAd(adWeight, "tick_native", apNativeBase, requestID, params));
            }

            @Override
            public void onAdFailed(APNativeBase apNativeBase, String msg) {
                onPlatformLoadFailed(new PlatformAd(adWeight, "tick_native", null, requestID, params), msg);
            }

            @Override
            public void onAdShow(APNativeBase apNativeBase) {
            }

            @Override
            public void onAdClicked(APNativeBase apNativeBase) {
                onPlatformClicked(new PlatformAd(adWeight, "tick_native", null, requestID, params));
            }

            @Override
            public void onGotoDownload(APNativeBase apNativeBase) {
            }

            @Override
            public void onDeepLinkConfirmed(APNativeBase apNativeBase) {
            }

            @Override
            public void onAdStatus(APNativeBase apNativeBase, int status) {
            }

            @Override
            public void onAdError(APNativeBase apNativeBase, String msg) {
            }

            @Override
            public void onAdClosed(APNativeBase apNativeBase) {
                // The close callback only reports the close through the base class.
                notifyClosed();
            }

            @Override
            public void onAdExposed(APNativeBase apNativeBase) {
            }
        });
        tickNative.materialType = TickAPNative.MaterialType.ICON;
        tickNative.setSize(300, 50);
        tickNative.load();
    }

    // tick 广告
    private void loadTickAd(AdParams params) {
        final String tickSlotID = params.slotId;
        final int adWeight = params.weight;
        final long requestID = loadStartTime;

        getActivity();
        // Passes true as the second argument of isExpressEnabled, where loadTtAd passes false.
        boolean express = AdConfig.isExpressEnabled(getSlotID(), true);

        // The create argument is a JSON string with snake_case keys for this source. A
        // JSONException is only logged, and the string still carries the keys put before the
        // failure.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ad_group_id", getSlotID());
            jsonObject.put("slot_id", tickSlotID);
            jsonObject.put("width", 300);
            jsonObject.put("height", 50);
            jsonObject.put("express", express);
            jsonObject.put("is_mobile_network_directly_download", APAD.isMobileNetworkDirectlyDownload());
        } catch (JSONException e) {
            LogUtils.i(TAG, e.getMessage());
        }
        final AdBanner adBanner = AdManager.getInstance().getAdBanner("tick");
        adBanner.create(activity, jsonObject.toString(), new AdListener() {
            @Override
            public void onCallback(int status, String desc) {
                // Routes only three statuses and has no default branch, so any other status is
                // ignored.
                switch (status) {
                    case 10000:
                        onPlatformLoaded(new PlatformAd(adWeight, "tick", adBanner, requestID, params));
                        break;
                    case 10002:
                        onPlatformLoadFailed(new PlatformAd(adWeight, "tick", adBanner, requestID, params),
                                desc == null ? "no fill." : desc);
                        break;
                    case 10005:
                        onPlatformClicked(new PlatformAd(adWeight, "tick", adBanner, requestID, params));
                        break;

                }
            }
        });
        adBanner.loadAd(null);
    }


    // vivo 广告加载
    private void loadVivoAd(AdParams params) {
        final String vivoPlacementID = params.slotId;
        final int adWeight = params.weight;
        final long requestID = loadStartTime;
        LogUtils.i(TAG, "vivo banner load, slotID:" + vivoPlacementID + ",weight:" + adWeight);
        final AdBanner adBanner = AdManager.getInstance().getAdBanner("vivo");
        adBanner.create(activity, vivoPlacementID, new AdListener() {
            @Override
            public void onCallback(int status, String desc) {
                // Success arrives here under status 10004 rather than the 10000 used by the other
                // AdBanner sources; 10006 reports a close, and 10001 is only logged.
                switch (status) {
                    case 10004:  // 广告加载成功
                        // The ad is handed to onPlatformLoaded first, and its view is detached
                        // when loadStartTime has since changed. For example, a request captured
                        // 1000; if the field now holds 2000, the mismatch removes this view from
                        // the inner layout.
                        onPlatformLoaded(new PlatformAd(adWeight, "vivo", adBanner, requestID, params));
                        //防止加入一个本应被丢弃的广告
                        if (requestID != loadStartTime) {
                            LogUtils.i(TAG, "vivo banner ad ready, but mismatch requestID, consider this as a dumped ad, destroy it.");
                            removeVivoView();
                        }
                        break;

                    case 10002: // 广告加载失败
                        onPlatformLoadFailed(new PlatformAd(adWeight, "vivo", adBanner, requestID, params),
                                desc == null ? "no fill." : desc);
                        // A failed vivo load also detaches its hidden view, because loadVivoAd
                        // added that view to the inner layout up front.
                        removeVivoView();
                        break;
                    case 10005:  // 广告点击
                        onPlatformClicked(new PlatformAd(adWeight, "vivo", null, requestID, params));
                        break;
                    case 10006:
                        notifyClosed();
                        break;
                    case 10001: {
                        Log.i(TAG, "vivo ad show callback");
                        break;
                    }

                }

            }

            // Removes the view from whichever ViewGroup holds it; a view with no parent, or with a
            // parent that is not a ViewGroup, is left alone.
            private void removeVivoView() {
                if (adBanner.getView() != null && adBanner.getView().getParent() != null
                        && (adBanner.getView().getParent() instanceof ViewGroup)) {
                    ((ViewGroup) adBanner.getView().getParent()).removeView(adBanner.getView());
                }
            }

        });
        // The view is checked right after create. A null view is reported at once as a no-fill
        // failure and the banner object is destroyed. Otherwise the view is added as GONE, which
        // keeps it out of showChosenAd's removal of visible children until that method reveals it.
        View vivoView = adBanner.getView();
        if (vivoView == null) {
            onPlatformLoadFailed(new PlatformAd(adWeight, "vivo", adBanner, requestID, params), "no fill.");
            adBanner.destroyAd();
            return;
        }
        vivoView.setVisibility(View.GONE);
        bannerView.addView(vivoView);
    }

    // inmobi 广告加载
    private void loadInmobiAd(AdParams params) {
        final String inmobiADPlacementID = params.slotId;
        final String inmobiADPlacementAppID = params.appId;
        final int adWeight = params.weight;
        final long requestID = loadStartTime;

        final AdBanner adBanner = AdManager.getInstance().getAdBanner("inmobi");
        // The app id and slot id are packed by CoreUtils.buildJson under the keys appID and
        // slotID. On failure, desc is passed through unchanged, whereas the mintegral and tick
        // paths substitute "no fill." for a null desc.
        adBanner.create(activity, CoreUtils.buildJson(new String[]{"appID","slotID"},new Object[]{inmobiADPlacementAppID,inmobiADPlacementID}), new AdListener() {
            @Override
            public void onCallback(int status, String desc) {
                switch (status) {
                    case 10000:  // 请求广告成功
                        onPlatformLoaded(new PlatformAd(adWeight, "inmobi", adBanner, requestID, params));
                        break;

                    case 10002: // 请求广告失败
                        onPlatformLoadFailed(new PlatformAd(adWeight, "inmobi", adBanner, requestID, params), desc);
                        break;
                    case 10005:  // 广告点击
                        onPlatformClicked(new PlatformAd(adWeight, "inmobi", adBanner, requestID, params));
                        break;
                    default:
                        break;
                }
            }
        });
        // loadAd receives null, as it does for mintegral, tick, tt and gdt.
        adBanner.loadAd(null);
    }


    // inmobi Native 广告加载
    private void loadInmobiNativeAd(AdParams params) {
        final int adWeight = params.weight;
        final long requestID = loadStartTime;
        // The object is stored in the Object-typed inmobiNative field, which replaces any earlier
        // one; hence the casts before setSize and load.
        inmobiNative = new IMBAPNative(activity, ADType.AD_TYPE_BANNER, params, params.slotId, getSlotID(), new APNativeFitListener() {
            @Override
            public void onAdLoaded(APNativeBase apNativeBase) {
                onPlatformLoaded(new PlatformAd(adWeight, "inmobi_native", apNativeBase, requestID, params));

            }

            @Override
            public void onAdFailed(APNativeBase apNativeBase, String msg) {
                onPlatformLoadFailed(new PlatformAd(adWeight, "inmobi_native", null, requestID, params), msg);
            }

            @Override
            public void onAdShow(APNativeBase apNativeBase) {

            }

            @Override
            public void onAdClicked(APNativeBase apNativeBase) {
                onPlatformClicked(new PlatformAd(adWeight, "inmobi_native", null, requestID, params));
            }

            @Override
            public void onGotoDownload(APNativeBase apNativeBase) {

            }

            @Override
            public void onDeepLinkConfirmed(APNativeBase apNativeBase) {

            }

            @Override
            public void onAdStatus(APNativeBase apNativeBase, int status) {

            }

            @Override
            public void onAdError(APNativeBase apNativeBase, String msg) {

            }

            @Override
            public void onAdClosed(APNativeBase apNativeBase) {
                // 广告完成回调
                notifyClosed();
            }

            @Override
            public void onAdExposed(APNativeBase apNativeBase) {

            }
        });
        ((IMBAPNative) inmobiNative).setSize(300, 50);
        ((IMBAPNative) inmobiNative).load();

    }

    // api 广告 加载。
    private void loadAppicNativeAd(AdParams params) {
        final int adWeight = params.weight;
        final long requestID = loadStartTime;
        final APIAPNative apNative = new APIAPNative(activity, ADType.AD_TYPE_BANNER, params, params.slotId, getSlotID(), new APNativeFitListener() {

            @Override
            public void onAdLoaded(APNativeBase apNativeBase) {
                // A loaded ad that reports isVideo becomes a no-fill failure with a null ad
                // object, so only non-video ads reach onPlatformLoaded.
                if (apNativeBase.isVideo()) {
                    onPlatformLoadFailed(new PlatformAd(adWeight, "appicplay", null, requestID, params), "no fill.");
                } else {
                    onPlatformLoaded(new PlatformAd(adWeight, "appicplay", apNativeBase, requestID, params));
                }
            }

            @Override
            public void onAdFailed(APNativeBase apNativeBase, String msg) {
                onPlatformLoadFailed(new PlatformAd(adWeight, "appicplay", null, requestID, params), msg);
            }

            @Override
            public void onAdShow(APNativeBase apNativeBase) {

            }

            @Override
            public void onAdClicked(APNativeBase apNativeBase) {
                onPlatformClicked(new PlatformAd(adWeight, "appicplay", null, requestID, params));
            }

            @Override
            public void onGotoDownload(APNativeBase apNativeBase) {

            }

            @Override
            public void onDeepLinkConfirmed(APNativeBase apNativeBase) {

            }

            @Override
            public void onAdStatus(APNativeBase apNativeBase, int status) {

            }

            @Override
            public void onAdError(APNativeBase apNativeBase, String msg) {

            }

            @Override
            public void onAdClosed(APNativeBase apNativeBase) {
                notifyClosed();
            }

            @Override
            public void onAdExposed(APNativeBase apNativeBase) {

            }
        });

        // Requests 300 by 50 with the ICON load style; showChosenAd still checks largeImage and
        // uses createView when one is present.
        apNative.setSize(300, 50);
        apNative.setLoadStyle(APIAPNative.MaterialLoadStyle.ICON);
        apNative.load();
    }

    // 头条native广告加载
    private void loadTtNativeAd(AdParams params) {
        final int adWeight = params.weight;
        final long requestID = loadStartTime;
        // Same listener mapping as the tick native loader: success carries the native object,
        // failure and click carry a null ad, close calls notifyClosed, and the other callbacks do
        // nothing.
        final HeadAPNative apNative = new HeadAPNative(activity, ADType.AD_TYPE_BANNER, params, params.slotId, getSlotID(), new APNativeFitListener() {

            @Override
            public void onAdLoaded(APNativeBase apNativeBase) {
                onPlatformLoaded(new PlatformAd(adWeight, "tt_native", apNativeBase, requestID, params));
            }

            @Override
            public void onAdFailed(APNativeBase apNativeBase, String msg) {
                onPlatformLoadFailed(new PlatformAd(adWeight, "tt_native", null, requestID, params), msg);
            }

            @Override
            public void onAdShow(APNativeBase apNativeBase) {

            }

            @Override
            public void onAdClicked(APNativeBase apNativeBase) {
                onPlatformClicked(new PlatformAd(adWeight, "tt_native", null, requestID, params));
            }

            @Override
            public void onGotoDownload(APNativeBase apNativeBase) {

            }

            @Override
            public void onDeepLinkConfirmed(APNativeBase apNativeBase) {

            }

            @Override
            public void onAdStatus(APNativeBase apNativeBase, int status) {

            }

            @Override
            public void onAdError(APNativeBase apNativeBase, String msg) {

            }

            @Override
            public void onAdClosed(APNativeBase apNativeBase) {
                notifyClosed();
            }

            @Override
            public void onAdExposed(APNativeBase apNativeBase) {

            }
        });
        // ICON material feeds buildHeadBannerView, which shows the first entry of bitmaps as the
        // icon.
        apNative.materialType = HeadAPNative.MaterialType.ICON;
        apNative.setSize(300, 50);
        apNative.load();
    }

    // gdt native 广告
    @Deprecated
    private void loadGdtNativeAd(AdParams params) {
        final int adWeight = params.weight;
        final long requestID = loadStartTime;
        GAPNative apNative = new GAPNative(activity, ADType.AD_TYPE_BANNER, params, params.slotId, getSlotID(), new APNativeFitListener() {
            @Override
            public void onAdLoaded(APNativeBase apNativeBase) {
                onPlatformLoaded(new PlatformAd(adWeight, "gdt_native", apNativeBase, requestID, params));
            }

            @Override
            public void onAdFailed(APNativeBase apNativeBase, String msg) {
                onPlatformLoadFailed(new PlatformAd(adWeight, "gdt_native", null, requestID, params), msg);
            }

            @Override
            public void onAdShow(APNativeBase apNativeBase) {

            }

            @Override
            public void onAdClicked(APNativeBase apNativeBase) {
                onPlatformClicked(new PlatformAd(adWeight, "gdt_native", null, requestID, params));
            }

            @Override
            public void onGotoDownload(APNativeBase apNativeBase) {

            }

            @Override
            public void onDeepLinkConfirmed(APNativeBase apNativeBase) {

            }

            @Override
            public void onAdStatus(APNativeBase apNativeBase, int status) {

            }

            @Override
            public void onAdError(APNativeBase apNativeBase, String msg) {

            }

            @Override
            public void onAdClosed(APNativeBase apNativeBase) {
                notifyClosed();
            }

            @Override
            public void onAdExposed(APNativeBase apNativeBase) {

            }
        });
        apNative.setSize(300, 50);
        apNative.load();
    }


    // TT 广告 加载
    private void loadTtAd(AdParams params) {
        final String ttPlacementAppID = params.appId;
        final String ttPlacementSlotID = params.slotId;
        final int adWeight = params.weight;
        final long requestID = loadStartTime;


        getActivity();
        // Passes false as the second argument of isExpressEnabled, where loadTickAd passes true.
        // The keys here are camelCase, unlike the snake_case keys of loadTickAd.
        boolean express = AdConfig.isExpressEnabled(getSlotID(), false);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appId", ttPlacementAppID);
            jsonObject.put("slotId", ttPlacementSlotID);
            jsonObject.put("width", 300);
            jsonObject.put("height", 50);
            jsonObject.put("express",express);
            jsonObject.put("isMobileNetworkDirectlyDownload", APAD.isMobileNetworkDirectlyDownload());
        } catch (JSONException e) {
            LogUtils.w(TAG, e.toString());
        }
        final AdBanner adBanner = AdManager.getInstance().getAdBanner("tt");
        adBanner.create(activity, jsonObject.toString(), new AdListener() {
            @Override
            public void onCallback(int status, String desc) {
                switch (status) {
                    case 10000: {
                        onPlatformLoaded(new PlatformAd(adWeight, "tt", adBanner, requestID, params));
                        break;
                    }
                    case 10002: {
                        onPlatformLoadFailed(new PlatformAd(adWeight, "tt", null, requestID, params), desc);
                        break;
                    }
                    case 10005:
                        onPlatformClicked(new PlatformAd(adWeight, "tt", null, requestID, params));
                        break;
                }
            }
        });
        adBanner.loadAd(null);
    }

    // GDT 广告加载
    private void loadGdtAd(AdParams params) {
        final String gdtPlacementAppID = params.appId;
        final String gdtPlacementSlotID = params.slotId;
        final int adWeight = params.weight;
        final long requestID = loadStartTime;

        // Only appId and slotId are sent for this source; no size or express flag is included.
        JSONObject gdtPlacementInfo = new JSONObject();
        try {
            gdtPlacementInfo.put("appId", gdtPlacementAppID);
            gdtPlacementInfo.put("slotId", gdtPlacementSlotID);
        } catch (JSONException e) {
            LogUtils.w(TAG, e.toString());
        }
        final AdBanner adBanner = AdManager.getInstance().getAdBanner("gdt");
        adBanner.create(activity, gdtPlacementInfo.toString(), new AdListener() {
            // Per-listener flag, so repeated load-success statuses for the same ad reach
            // onPlatformLoaded only once; failures and clicks are not deduplicated.
            private boolean adShown = false;

            @Override
            public void onCallback(int status, String desc) {
                switch (status) {
                    case 10000:
                        if (!adShown) {
                            adShown = true;
                            onPlatformLoaded(new PlatformAd(adWeight, "gdt", adBanner, requestID, params));
                        }
                        break;
                    case 10002: {
                        onPlatformLoadFailed(new PlatformAd(adWeight, "gdt", null, requestID, params), desc);
                        break;
                    }
                    case 10005:
                        onPlatformClicked(new PlatformAd(adWeight, "gdt", null, requestID, params));
                        break;
                    case 10006:
                        notifyClosed();
                        break;
                }
            }
        });
        adBanner.loadAd(null);
    }


    /**
     * Left empty; banner loading runs through loadBanner, load and loadPlatformAd.
     */
    @Override
    public final void loadAd2() {

    }

    @Override
    public final void resumeAd() {

    }

    /**
     * Static because it uses only the PlatformAd. Template sources are destroyed through
     * AdBanner.destroyAd and native ones through APNativeBase.destroy. vivo first detaches its
     * view from its parent, because loadVivoAd placed that view in the inner layout. A name
     * without a case is left untouched.
     */
    private static void destroyChosenAd(PlatformAd chosen) {
        switch (chosen.name) {
            case "gdt":
            case "tt":
            case "tick":
            case "mintegral":
            case "inmobi":
                ((AdBanner) chosen.ad).destroyAd();
                break;
            case "inmobi_native":
            case "tt_native":
            case "appicplay":
            case "tick_native":
                ((APNativeBase) chosen.ad).destroy();
                break;
            case "vivo":
                AdBanner adBanner = (AdBanner) chosen.ad;
                View vivoView = adBanner.getView();
                if (vivoView != null) {
                    ViewParent parent = vivoView.getParent();
                    if (parent != null && parent instanceof ViewGroup) {
                        ((ViewGroup) parent).removeView(vivoView);
                    }
                }
                adBanner.destroyAd();
                break;
        }
    }

    /**
     * Like loadAd2 and resumeAd, these base hooks do nothing for banners.
     */
    @Override
    public final void clearAd() {

    }

    @Override
    public final void onAdDismiss() {

    }

    @Override
    public final void onLoadTimeout() {

    }
}
