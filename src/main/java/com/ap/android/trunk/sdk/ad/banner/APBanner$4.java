package com.ap.android.trunk.sdk.ad.banner;

import android.graphics.Bitmap;

import com.ap.android.trunk.sdk.ad.helper.MaterialLoader;

/**
 * Download callback for the configured background. On failure backgroundBitmap stays null and
 * views use random bundled images.
 */
final class APBanner$4 implements MaterialLoader.ImageLoadCallback {
    final APBanner banner;

    APBanner$4(APBanner banner) {
        this.banner = banner;
    }

    @Override
    public final void onImageLoaded(Bitmap bitmap) {
        // This write can land after views were built, and those keep their earlier background.
        banner.backgroundBitmap = bitmap;
    }

    @Override
    public final void onFailure() {

    }
}
