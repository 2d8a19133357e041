/*
 * Declares a single no-argument ad event callback and an empty nested marker interface.
 */
package com.ap.x.t.openadsdk;

public interface AdCallback {
    void onAdEvent();

    public interface Marker {

    }
}
