/*
 * Exposes the SplashCore's view for the caller to place; destroy only clears the reference, after
 * which getView would throw.
 */
package com.ap.x.t.wrapper;

import android.support.annotation.Keep;
import android.view.View;

import com.ap.x.t.openadsdk.SplashCore;

@Keep
public class SplashAD implements IAD {
    private SplashCore ad;

    public SplashAD(SplashCore ref) {
        ad = ref;
    }

    @Override
    public void destroy() {
        ad = null;
    }

    @Keep
    public View getView() {
        return ad.getSplashView();
    }
}
