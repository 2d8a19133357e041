/*
 * Holds a RewardVideoCore and shows it on an Activity; destroy only clears the reference, so show
 * must not be called afterwards.
 */
package com.ap.x.t.wrapper;

import android.app.Activity;
import android.support.annotation.Keep;

import com.ap.x.t.openadsdk.RewardVideoCore;

@Keep
public class FullScreenVideoAD implements IAD {
    private RewardVideoCore ad;

    public FullScreenVideoAD(RewardVideoCore ref) {
        ad = ref;
    }

    @Override
    public void destroy() {
        ad = null;
    }

    @Keep
    public void show(Activity activity) {
        ad.show(activity);
    }
}
