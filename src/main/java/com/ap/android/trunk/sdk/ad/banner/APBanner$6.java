package com.ap.android.trunk.sdk.ad.banner;

import com.ap.android.trunk.sdk.ad.APBaseAD;
import com.ap.android.trunk.sdk.ad.listener.APBannerADListener;
import com.ap.android.trunk.sdk.core.utils.LogUtils;

/**
 * Wraps the caller's listener. The first success shows an ad at once, and any failure schedules a
 * delayed reload.
 */
final class APBanner$6 implements APBannerADListener {
    final APBanner banner;
    final APBannerADListener listener;

    APBanner$6(APBanner banner, APBannerADListener listener) {
        this.banner = banner;
        this.listener = listener;
    }

    @Override
    public final void success(APBaseAD baseAD, String s) {
        if (listener != null) {
            listener.success(baseAD, s);
        }

        // The flag is cleared before showing, so a second success does not show again.
        if (banner.showImmediately) {
            LogUtils.i("APBanner", "banner load success, and immediatelyShowAfterLoad is true, so show the chosen one immediately.");
            banner.showImmediately = false;
            banner.showChosenAd();
        }
    }

    @Override
    public final void fail(APBaseAD baseAD, String s, String s1) {
        if (listener != null) {
            listener.fail(baseAD, s, s1);
        }

        // The reload runs even when no outer listener is set.
        banner.resetAndReloadDelayed();
    }

    @Override
    public final void click(APBaseAD baseAD, String s) {
        if (listener != null) {
            listener.click(baseAD, s);
        }
    }
}
