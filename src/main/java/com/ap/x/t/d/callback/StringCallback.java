/*
 * Callback interface that receives an error message and is annotated for main-thread delivery.
 */
package com.ap.x.t.d.callback;

import android.support.annotation.MainThread;

public interface StringCallback {

    @MainThread
    void onError(String message);
}
