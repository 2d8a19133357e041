/*
 * Adapts a native ad backend from AdManager to APNativeBase using a JSON configuration. That
 * configuration carries the group and slot ids, the size, an express flag, a direct-download
 * network setting and the asset type. On the success status it either preloads one image chosen by
 * materialType before notifying success, or, when assetsType is 4, notifies success at once
 * without downloading anything. After loading, every accessor and lifecycle method reaches the
 * backend through the base's getAd() rather than a field, because the backend reference is only a
 * local in loadNative2. destroy recycles the stored bitmaps before it destroys the backend.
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
import com.ap.android.trunk.sdk.core.base.ad.AdManager;
import com.ap.android.trunk.sdk.core.base.ad.AdNative;
import com.ap.android.trunk.sdk.core.base.listener.AdListener;
import com.ap.android.trunk.sdk.core.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TickAPNative extends APNativeBase {

    private static final String TAG = "HeadAPNative";

    public enum MaterialType {
        L_IMAGE,
        ICON,
    }

    private int imageWidth = 0;
    private int imageHeight = 0;

    /**
     * Holds the downloaded bitmaps. createExposureView reads only the first one, and destroy
     * recycles and clears them all.
     */
    public List<Bitmap> bitmaps = new ArrayList<>();

    /**
     * Defaults to 5 but is always replaced in the constructor by adParams.assetsType. The value 4
     * skips image preloading and uses an empty layout as the exposure content.
     */
    private int assetsType = 5;

    public MaterialType materialType = MaterialType.L_IMAGE;

    public TickAPNative(Activity activity, APBaseAD.ADType adType, APBaseAD.AdParams adParams, String proxyId, String adUnitId, APNativeFitListener listener) {
        super(activity, adType, adParams, proxyId, adUnitId, listener);
        this.assetsType = adParams.assetsType;
    }

    private void setMaterialType(MaterialType materialType) {
        this.materialType = materialType;
    }

    @Override
    protected final void loadNative2() {
        JSONObject object = new JSONObject();
        AdConfig.load(activity);
        // The express flag is read by slotId only after AdConfig.load has run for this activity.
        boolean isExpress = AdConfig.isExpressEnabled(slotId, true);
        // A JSONException is only logged, so create still receives the object with whatever keys
        // were added before the failure.
        try {
            // Two ids go to the backend: the base slotId as ad_group_id and config.slotId as
            // slot_id.
            object.put("ad_group_id", slotId);
            object.put("slot_id", config.slotId);
            object.put("width", width);
            object.put("height", height);
            object.put("express", isExpress);
            object.put("is_mobile_network_directly_download", APAD.isMobileNetworkDirectlyDownload());
            object.put("assetsType", assetsType);
        } catch (JSONException e) {
            LogUtils.i(TAG, e.getMessage());
        }
        // Kept as a final local so the listener can use it. The other methods reach the loaded ad
        // through getAd() instead.
        final AdNative adNative = AdManager.getInstance().getAdNative("tick");

        adNative.create(activity, object.toString(), new AdListener() {
            @Override
            public void onCallback(int status, String msg) {
                // 10000: 加载成功, 10002: 加载失败, 10005: 点击
                switch (status) {
                case 10000:
                    // assetsType 为 4 时无需预先加载图片素材
                    if (assetsType != 4) {
                        final String imageUrl = adNative.doGetImageUrl();
                        final String iconUrl = adNative.doGetIconUrl();

                        MaterialLoader.loadImage(activity, materialType == MaterialType.L_IMAGE ? imageUrl : iconUrl, new MaterialLoader.ImageLoadCallback() {
                            @Override
                            public void onImageLoaded(Bitmap bitmap) {
                                bitmaps.add(bitmap);
                                imageWidth = bitmap.getWidth();
                                imageHeight = bitmap.getHeight();
                                notifyLoadSuccess(adNative);
                            }

                            @Override
                            public void onFailure() {
                                notifyLoadFailed("render failed.");
                            }
                        });
                    } else {
                        notifyLoadSuccess(adNative);
                    }
                    break;
                // The backend message is discarded here, and the failure text is always "no
                // fill.".
                case 10002:
                    notifyLoadFailed("no fill.");
                    break;
                case 10005:
                    notifyClick();
                    break;
                default:
                    break;
                }
            }
        });
        adNative.loadAd(null);
    }

    /**
     * Unlike the sibling adapters in this package, this one asks the backend whether the loaded ad
     * is a video.
     */
    @Override
    protected final boolean checkVideo() {
        AdNative adNative = (AdNative) getAd();
        return adNative.doCheckIsVideoADType();
    }

    @Override
    protected final String fetchIconUrl() {
        AdNative adNative = (AdNative) getAd();
        return adNative.doGetIconUrl();
    }

    @Override
    protected final String fetchImageUrl() {
        AdNative adNative = (AdNative) getAd();
        return adNative.doGetImageUrl();
    }

    @Override
    protected final String fetchDesc() {
        AdNative adNative = (AdNative) getAd();
        return adNative.doGetDesc();
    }

    @Override
    protected final String fetchTitle() {
        AdNative adNative = (AdNative) getAd();
        return adNative.doGetTitle();
    }

    @Override
    protected final String fetchActionText() {
        AdNative adNative = (AdNative) getAd();
        return adNative.doGetActionText();
    }

    @Override
    protected final View createExposureView(ViewGroup container, int width, int height) {
        // With assetsType 4 no bitmap exists, so an empty LinearLayout serves as the content.
        // Otherwise bitmaps.get(0) must exist, which the success path ensures by loading the image
        // first.
        View contentView = assetsType == 4 ? new LinearLayout(activity) :
                createBitmapView(container, width, bitmaps.get(0));
        Map<String, Object> params = new HashMap<>();
        params.put("viewGroup", container);
        params.put("view", contentView);
        AdNative adNative = (AdNative) getAd();
        return adNative.doGetExposureView(params);
    }

    private List<Bitmap> getBitmaps() {
        return bitmaps;
    }

    /**
     * Hands the container to the backend's interaction registration. This adapter supports
     * binding, unlike some of its siblings.
     */
    @Override
    public final void bindView(ViewGroup container) {
        AdNative adNative = (AdNative) getAd();
        adNative.doRegisterViewForInteraction(container);
    }

    @Override
    public final void destroy() {
        super.destroy();
        // Null and already-recycled bitmaps are skipped, and the list is cleared afterwards so no
        // recycled bitmap stays reachable through it.
        for (Bitmap bitmap : bitmaps) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        bitmaps.clear();
        // The backend is destroyed last, after the base and the bitmaps.
        AdNative adNative = (AdNative) getAd();
        adNative.destroyAd();
    }

    @Override
    protected final void prepareShow() {

    }

    @Override
    protected final String getPlatformName() {
        return "tick_native";
    }

    @Override
    protected final APNativeVideoController createVideoController() {
        return null;
    }
}
