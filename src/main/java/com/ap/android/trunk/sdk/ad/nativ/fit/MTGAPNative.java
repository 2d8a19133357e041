/*
 * Adapts a native ad backend from AdManager to APNativeBase and downloads one image before it
 * declares the load successful. On the success status it picks the large image URL or the icon URL
 * according to materialType and loads that image with MaterialLoader. It stores the bitmap and
 * only then notifies success. An image failure is reported as a load failure. createExposureView
 * later wraps the stored bitmap in a view and hands it to the backend together with the container.
 */
package com.ap.android.trunk.sdk.ad.nativ.fit;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.ap.android.trunk.sdk.ad.APBaseAD;
import com.ap.android.trunk.sdk.ad.helper.MaterialLoader;
import com.ap.android.trunk.sdk.ad.nativ.APNativeVideoController;
import com.ap.android.trunk.sdk.core.base.ad.AdManager;
import com.ap.android.trunk.sdk.core.base.ad.AdNative;
import com.ap.android.trunk.sdk.core.base.listener.AdListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MTGAPNative extends APNativeBase {

    private static final String TAG = "MTGAPNative";

    public enum MaterialType {
        L_IMAGE,
        ICON,
    }

    /**
     * Chooses which URL is downloaded on load: L_IMAGE uses the image URL and ICON uses the icon
     * URL. Only setMaterialType changes it.
     */
    private MaterialType materialType = MaterialType.L_IMAGE;
    private AdNative adNative;

    /**
     * Set from the downloaded bitmap's dimensions, so if several loads complete, the last bitmap's
     * size wins.
     */
    private int imageWidth = 0;
    private int imageHeight = 0;

    /**
     * Holds downloaded bitmaps in arrival order. createExposureView uses only the first one, so
     * the list needs at least one entry.
     */
    private List<Bitmap> bitmaps = new ArrayList<>();

    public MTGAPNative(Activity activity, APBaseAD.ADType adType, APBaseAD.AdParams adParams, String proxyId, String adUnitId, APNativeFitListener listener) {
        super(activity, adType, adParams, proxyId, adUnitId, listener);
    }

    private void setMaterialType(MaterialType materialType) {
        this.materialType = materialType;
    }

    @Override
    protected final void loadNative2() {
        adNative = AdManager.getInstance().getAdNative("mintegral");

        // Only the slot id is passed to create here, as a plain string rather than as JSON.
        adNative.create(activity, config.slotId, new AdListener() {

            @Override
            public void onCallback(int status, String msg) {
                // 10000: 加载成功, 10005: 点击
                switch (status) {
                // 10002 is reported as a load failure with the backend's message.
                case 10002:
                    notifyLoadFailed(msg);
                    break;
                case 10000:
                    // Both URLs are read from the backend, but only one is downloaded. For
                    // example, with the default L_IMAGE the icon URL is ignored.
                    final String imageUrl = adNative.doGetImageUrl();
                    final String iconUrl = adNative.doGetIconUrl();

                    MaterialLoader.loadImage(activity, materialType == MaterialType.L_IMAGE ? imageUrl : iconUrl, new MaterialLoader.ImageLoadCallback() {
                        @Override
                        public void onImageLoaded(Bitmap bitmap) {
                            bitmaps.add(bitmap);
                            imageWidth = bitmap.getWidth();
                            imageHeight = bitmap.getHeight();
                            // Success is reported only after the image is held, so
                            // createExposureView can rely on bitmaps.get(0).
                            notifyLoadSuccess(adNative);
                        }

                        @Override
                        public void onFailure() {
                            notifyLoadFailed("render failed.");
                        }
                    });
                    break;
                case 10005:
                    notifyClick();
                    break;
                default:
                    break;
                }
            }
        });
        // Called after create, so the listener is already in place.
        adNative.loadAd(null);
    }

    @Override
    protected final String fetchIconUrl() {
        return adNative.doGetIconUrl();
    }

    @Override
    protected final String fetchImageUrl() {
        return adNative.doGetImageUrl();
    }

    @Override
    protected final String fetchDesc() {
        return adNative.doGetDesc();
    }

    @Override
    protected final String fetchTitle() {
        return adNative.doGetTitle();
    }

    @Override
    protected final String fetchActionText() {
        return adNative.doGetActionText();
    }

    @Override
    protected final View createExposureView(ViewGroup container, int width, int height) {
        // bitmaps.get(0) throws IndexOutOfBoundsException if no image has been loaded yet.
        View contentView = createBitmapView(container, width, bitmaps.get(0));
        Map<String, Object> params = new HashMap<>();
        params.put("viewGroup", container);
        params.put("view", contentView);
        return adNative.doGetExposureView(params);
    }

    /**
     * Binding is unsupported for this backend and only logs an error.
     */
    @Override
    protected final void bindView(ViewGroup container) {
        Log.e(TAG, "Unsupported Operation.");
    }

    private List<Bitmap> getBitmaps() {
        return bitmaps;
    }

    @Override
    public final void destroy() {
        super.destroy();
        adNative.destroyAd();
    }

    @Override
    protected final void prepareShow() {

    }

    @Override
    protected final String getPlatformName() {
        return "mintegral_native";
    }

    @Override
    protected final boolean checkVideo() {
        return false;
    }

    @Override
    protected final APNativeVideoController createVideoController() {
        return null;
    }
}
