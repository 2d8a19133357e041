/*
 * Callbacks a banner ad gives its host. Load success, load failure and click must be handled,
 * while show, dislike and close default to doing nothing.
 */
package com.ap.android.trunk.sdk.ad.listener;

import android.support.annotation.Keep;

import com.ap.android.trunk.sdk.ad.APBaseAD;

/**
 * banner广告监听
 */
@Keep
public interface APBannerADListener {

    void success(APBaseAD ad, String slotId);

    void fail(APBaseAD ad, String slotId, String errMsg);

    void click(APBaseAD ad, String slotId);

    default void show(APBaseAD ad, String slotId) {
    }

    /**
     * Receives a reason instead of the slot id.
     */
    default void dislike(APBaseAD ad, String reason) {
    }

    default void close(APBaseAD ad, String slotId) {
    }
}
