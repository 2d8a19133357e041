package com.ap.x.t.openadsdk;

import android.app.Activity;
import android.os.IInterface;

/**
 * A reward or full-screen video: shown in its player Activity, which reports to the listener
 * (an IRewardAdInteractionListener or an IFullScreenVideoAdInteractionListener) handed on through
 * the listener service.
 */
public interface RewardVideoCore {
    void show(Activity activity);

    /**
     * Takes IInterface so either the reward or the full-screen listener fits; it must be a binder
     * to pass through the listener service.
     */
    void setInteractionListener(IInterface listener);
}
