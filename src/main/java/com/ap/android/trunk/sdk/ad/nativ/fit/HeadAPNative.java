/*
 * Adapts a second platform's native ad, obtained from AdManager under the key "tt", to
 * APNativeBase. Unless the express template is enabled for the slot and assetsType is 5, the class
 * first downloads the large image or the icon, as materialType selects. It reports success only
 * once that bitmap is stored, and createExposureView wraps the first stored bitmap in a sized
 * view. Callbacks map to click, failure, download start and a download-complete notification. Text
 * data is read from the loaded AdNative.
 */
package com.ap.android.trunk.sdk.ad.nativ.fit;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ap.android.trunk.sdk.ad.APAD;
import com.ap.android.trunk.sdk.ad.APBaseAD;
import com.ap.android.trunk.sdk.ad.helper.AdConfig;
import com.ap.android.trunk.sdk.ad.helper.MaterialLoader;
import com.ap.android.trunk.sdk.ad.nativ.APNativeVideoController;
import com.ap.android.trunk.sdk.ad.service.DownloadService;
import com.ap.android.trunk.sdk.core.APCore;
import com.ap.android.trunk.sdk.core.base.ad.AdManager;
import com.ap.android.trunk.sdk.core.base.ad.AdNative;
import com.ap.android.trunk.sdk.core.base.listener.AdListener;
import com.ap.android.trunk.sdk.core.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HeadAPNative extends APNativeBase {
    private static final String TAG = "HeadAPNative";
    /**
     * Set from the dimensions of the most recently downloaded material bitmap.
     */
    private int materialWidth = 0, materialHeight = 0;
    /**
     * Filled with one bitmap per successful non-express load. createExposureView always uses index
     * 0.
     */
    public List<Bitmap> bitmaps = new ArrayList<>();
    public enum MaterialType {
        L_IMAGE, ICON
    }

    /**
     * 素材类型，默认大图
     */
    public MaterialType materialType = MaterialType.L_IMAGE;
    private int assetsType;
    private boolean expressTemplate;

    public HeadAPNative(final Activity activity, final APBaseAD.ADType adType, final APBaseAD.AdParams adParams, final String adKey, final String slotId, final APNativeFitListener nativeFitListener) {
        super(activity, adType, adParams, adKey, slotId, nativeFitListener);
        // Copied from the platform params at construction. Together with expressTemplate it
        // decides whether a bitmap is downloaded before success.
        assetsType = adParams.assetsType;
    }

    /**
     * 设置素材的类型，默认大图
     *
     * @param materialType 素材类型 - MaterialType
     */
    private void setMaterialType(final MaterialType materialType) {
        this.materialType = materialType;
    }


    @Override
    public final void loadNative2() {
        LogUtils.v(TAG, "TT --> loadNative() : " + assetsType);
        // The config is loaded again on every load call, and the express flag is looked up by this
        // instance's slotId with false as the default.
        AdConfig.load(APCore.getContext());
        expressTemplate = AdConfig.isExpressEnabled(slotId, false);
        JSONObject options = new JSONObject();
        try {
            options.put("appId", config.appId);
            options.put("slotId", config.slotId);
            // These are -1 unless setSize was called before load.
            options.put("width", width);
            options.put("height", height);
            options.put("assetsType", assetsType);
            options.put("express", expressTemplate);
            options.put("isMobileNetworkDirectlyDownload", APAD.isMobileNetworkDirectlyDownload());
        } catch (Exception e) {
            LogUtils.w(TAG, e.toString());
        }
        final AdManager adManager = AdManager.getInstance();
        final AdNative adNative = adManager.getAdNative("tt");
        adNative.create(activity, options.toString(), new AdListener() {
            @Override
            public void onCallback(int eventId, String msg) {
                switch (eventId) {
                    // 创建成功
                    case 10000:
                        // Express template with assetsType 5 reports success immediately with no
                        // bitmap. createExposureView checks the same condition so it never reads
                        // the empty bitmap list in this case.
                        if (expressTemplate && assetsType == 5) {
                            notifyLoadSuccess(adNative);
                        } else {
                            final String imageUrl = adNative.doGetImageUrl();
                            final String iconUrl = adNative.doGetIconUrl();
                            // materialType is L_IMAGE unless changed through setMaterialType, so
                            // the large image URL is used by default.
                            final String bitmapUrl = materialType == MaterialType.L_IMAGE ? imageUrl : iconUrl;
                            MaterialLoader.loadImage(activity, bitmapUrl, new MaterialLoader.ImageLoadCallback() {
                                @Override
                                public void onImageLoaded(Bitmap bitmap) {
                                    bitmaps.add(bitmap);
                                    materialWidth = bitmap.getWidth();
                                    materialHeight = bitmap.getHeight();
                                    // Success is reported only after the bitmap is stored, so in
                                    // non-express mode bitmaps is non-empty whenever the ad counts
                                    // as loaded.
                                    notifyLoadSuccess(adNative);
                                }

                                @Override
                                public void onFailure() {
                                    // The platform ad was created, but a failed image download is
                                    // still reported to the listener as a load failure.
                                    notifyLoadFailed("render failed.");
                                }
                            });
                        }
                        break;
                    // 点击
                    case 10005:
                        notifyClick();
                        break;
                    // 出错
                    case 10002:
                        // Every platform error is reported as "no fill.", whatever msg contains.
                        notifyLoadFailed("no fill.");
                        break;
                    // 开始下载
                    case 10013:
                        notifyGotoDownload();
                        break;
                    // 下载完成
                    case 10014:
                        try {
                            // msg is handed as-is to the download service. Any exception from
                            // starting it is logged, so it never reaches the ad callbacks.
                            DownloadService.startShowCompleteNotification(activity, msg);
                        } catch (Exception e) {
                            LogUtils.w(TAG, e.toString());
                            LogUtils.i(TAG, "something went wrong when trying to start service to show install notification");
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        adNative.loadAd(null);
    }

    @Override
    protected final String fetchIconUrl() {
        return ((AdNative) getAd()).doGetIconUrl();
    }

    @Override
    protected final String fetchImageUrl() {
        return ((AdNative) getAd()).doGetImageUrl();
    }

    @Override
    protected final String fetchDesc() {
        return ((AdNative) getAd()).doGetDesc();
    }

    @Override
    protected final String fetchTitle() {
        return ((AdNative) getAd()).doGetTitle();
    }

    @Override
    protected final String fetchActionText() {
        return ((AdNative) getAd()).doGetActionText();
    }

    @Override
    protected final View createExposureView(ViewGroup viewGroup, int width, int height) {
        View contentView;
        if (expressTemplate && assetsType == 5) {
            // In express mode an empty layout is passed as the content view instead of a bitmap
            // view.
            contentView = new LinearLayout(activity);
        } else {
            // Uses the full width as given, or the container width when it is -1. Height is
            // derived from the bitmap's aspect ratio, not from the height argument.
            contentView = createBitmapView(viewGroup, width, bitmaps.get(0));
        }
        Map<String, Object> mapData = new HashMap<>();
        mapData.put("viewGroup", viewGroup);
        mapData.put("view", contentView);
        // The platform builds the final exposure view from the container and the prepared content
        // view.
        return ((AdNative) getAd()).doGetExposureView(mapData);
    }

    @Override
    public final void bindView(ViewGroup viewGroup) {
        ((AdNative) getAd()).doRegisterViewForInteraction(viewGroup);
    }

    private List<Bitmap> getBitmaps() {
        return bitmaps;
    }

    @Override
    public final void destroy() {
        super.destroy();
        for (Bitmap bitmap : bitmaps) {
            if (bitmap != null) {
                bitmap.isRecycled();
            }
        }
        // After clearing, a non-express createExposureView call would have no bitmap at index 0,
        // so destroy must come after the view is no longer needed.
        bitmaps.clear();
    }

    @Override
    protected final APNativeVideoController createVideoController() {
        return null;
    }

    @Override
    protected final boolean checkVideo() {
        return false;
    }

    @Override
    protected final void prepareShow() {

    }

    @Override
    protected final String getPlatformName() {
        return "tt_native";
    }
}
