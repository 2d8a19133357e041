package com.ap.x.t.openadsdk;

import android.view.View;

/**
 * A splash ad: its view counts down its display time and has a skip button.
 */
public interface SplashCore {
    View getSplashView();

    /**
     * The splash adapter sets itself here before onLoaded.
     */
    void setInteractionListener(AdInteraction.CloseListener listener);
}
