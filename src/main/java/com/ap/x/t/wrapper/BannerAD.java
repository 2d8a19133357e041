/*
 * Wraps an AdCore banner so the caller can fetch its view for placement, and forwards destroy to
 * the core while printing, not propagating, any exception.
 */
package com.ap.x.t.wrapper;

import android.support.annotation.Keep;
import android.view.View;

import com.ap.x.t.openadsdk.AdCore;

@Keep
public class BannerAD implements IAD {
    private AdCore ad;

    public BannerAD(AdCore ref) {
        ad = ref;
    }

    @Override
    public void destroy() {
        try {
            ad.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public View getView() {
        return ad.getAdView();
    }
}
