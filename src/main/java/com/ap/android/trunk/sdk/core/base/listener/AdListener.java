/*
 * Single callback for ad events; AdWrapper reports a thrown failure as code 10002.
 */
package com.ap.android.trunk.sdk.core.base.listener;

public interface AdListener {
    void onCallback(int code, String msg);
}
