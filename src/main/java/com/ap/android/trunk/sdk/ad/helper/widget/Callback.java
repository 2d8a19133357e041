/*
 * Declares a single no-argument call() hook, so a lambda can supply it.
 */
package com.ap.android.trunk.sdk.ad.helper.widget;

public interface Callback {

    void call();
}
