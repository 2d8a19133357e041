/*
 * Wraps an AdCore interstitial: show presents it on the passed Activity, and destroy forwards to
 * the core, printing rather than propagating any exception it throws.
 */
package com.ap.x.t.wrapper;

import android.app.Activity;
import android.support.annotation.Keep;

import com.ap.x.t.openadsdk.AdCore;

@Keep
public class InterstitialAD implements IAD {
    private AdCore ad;

    public InterstitialAD(AdCore ref) {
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

    @Keep
    public void show(Activity activity) {
        ad.show(activity);
    }
}
