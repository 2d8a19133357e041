/*
 * Adapts a RewardVideoCore for display on an Activity; destroy just nulls the held core, so
 * calling show after destroy throws NullPointerException.
 */
package com.ap.x.t.wrapper;

import android.app.Activity;
import android.support.annotation.Keep;

import com.ap.x.t.openadsdk.RewardVideoCore;

@Keep
public class RewardVideoAD implements IAD {
    private RewardVideoCore ad;

    public RewardVideoAD(RewardVideoCore ref) {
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
