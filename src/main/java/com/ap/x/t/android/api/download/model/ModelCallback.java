package com.ap.x.t.android.api.download.model;

import android.content.Context;

/**
 * The caller of a download controller: its context and its mode (0 is silent).
 */
public interface ModelCallback {
    /**
     * 0 is silent. Any other value, such as DefaultModelCallback's 1, is not.
     */
    int getMode();

    Context getContext();
}
