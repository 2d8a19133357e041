/*
 * Adapts a native ad backend from AdManager to APNativeBase, configured with just the slot id. On
 * the success status it first requires a non-null image URL. It then either succeeds at once when
 * materialType is NONE, or downloads the image with the application context and succeeds once the
 * image arrives. The stored bitmap becomes the exposure content passed to the backend. bindView
 * registers the container with the backend, and destroy recycles the bitmaps.
 */
package com.ap.android.trunk.sdk.ad.nativ.fit;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.ap.android.trunk.sdk.ad.APBaseAD;
import com.ap.android.trunk.sdk.ad.helper.MaterialLoader;
import com.ap.android.trunk.sdk.ad.nativ.APNativeVideoController;
import com.ap.android.trunk.sdk.core.APCore;
import com.ap.android.trunk.sdk.core.base.ad.AdManager;
import com.ap.android.trunk.sdk.core.base.ad.AdNative;
import com.ap.android.trunk.sdk.core.base.listener.AdListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VOAPNative extends APNativeBase {

    private static final String TAG = "VOAPNative";

    public enum MaterialType {
        L_IMG,
        NONE,
    }

    private AdNative adNative;
    private List<Bitmap> bitmaps = new ArrayList<>();
    /**
     * L_IMG downloads the image during load, while NONE reports success without any download and
     * leaves bitmaps empty.
     */
    private MaterialType materialType = MaterialType.L_IMG;

    public VOAPNative(Activity activity, APBaseAD.ADType adType, APBaseAD.AdParams adParams, String proxyId, String adUnitId, APNativeFitListener listener) {
        super(activity, adType, adParams, proxyId, adUnitId, listener);
    }

    private void setMaterialType(MaterialType materialType) {
        this.materialType = materialType;
    }

    @Override
    protected final void loadNative2() {
        adNative = AdManager.getInstance().getAdNative("vivo");

        adNative.create(activity, config.slotId, new AdListener() {

            @Override
            public void onCallback(int status, String msg) {
                // 10000: 加载成功, 10002: 加载失败, 10005: 点击
                switch (status) {
                case 10000:
                    // A null URL counts as no fill even though the backend reported success. Using
                    // return rather than break ends the callback right there.
                    String imageUrl = getImageUrl();
                    if (imageUrl == null) {
                        notifyLoadFailed("no fill.");
                        return;
                    }
                    if (materialType == MaterialType.NONE) {
                        notifyLoadSuccess(adNative);
                        return;
                    }
                    // The download uses the application context from APCore rather than the
                    // activity.
                    MaterialLoader.loadImage(APCore.getContext(), imageUrl, new MaterialLoader.ImageLoadCallback() {
                        @Override
                        public void onImageLoaded(Bitmap bitmap) {
                            notifyLoadSuccess(adNative);
                            bitmaps.add(bitmap);
                        }

                        @Override
                        public void onFailure() {
                            notifyLoadFailed("render failed.");
                        }
                    });
                    break;
                case 10002:
                    // A null backend message falls back to "no fill.".
                    notifyLoadFailed((msg == null ? "no fill." : msg));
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
     * Each accessor reads the field set in loadNative2, so it needs a load to have been started
     * first.
     */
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
        // Requires at least one downloaded bitmap. When materialType is NONE the list stays empty
        // and bitmaps.get(0) throws IndexOutOfBoundsException.
        View view = createBitmapView(container, width, bitmaps.get(0));
        HashMap<String, Object> hashMap = new HashMap<>();
        // Only the content view is passed here, and the container is not part of the parameters.
        hashMap.put("view", view);
        return adNative.doGetExposureView(hashMap);
    }

    /**
     * Passes the container to the backend's interaction registration through the field set in
     * loadNative2.
     */
    @Override
    protected final void bindView(ViewGroup container) {
        adNative.doRegisterViewForInteraction(container);
    }

    @Override
    public final void destroy() {
        super.destroy();
        // Null and already-recycled bitmaps are skipped, and the list is then cleared.
        for (Bitmap bitmap : bitmaps) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        bitmaps.clear();
    }

    @Override
    protected final void prepareShow() {

    }

    @Override
    protected final String getPlatformName() {
        return "vivo_native";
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
