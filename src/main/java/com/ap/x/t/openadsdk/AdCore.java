package com.ap.x.t.openadsdk;

import android.app.Activity;
import android.view.View;

/**
 * A banner or interstitial ad: its view, or the view shown as a dialog.
 */
public interface AdCore {
    View getAdView();

    void show(Activity activity);

    void destroy();

    /**
     * The adapters set this before handing the ad to the caller.
     */
    void setInteractionListener(AdInteraction.CloseListener listener);
}
