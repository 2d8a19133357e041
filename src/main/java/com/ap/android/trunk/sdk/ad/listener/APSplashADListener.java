/*
 * Callbacks of a splash ad as it is shown, fails, is clicked and is dismissed, each passing the ad
 * and the slot id.
 */
package com.ap.android.trunk.sdk.ad.listener;

import android.support.annotation.Keep;

import com.ap.android.trunk.sdk.ad.APBaseAD;

/**
 * 开屏广告监听
 */
@Keep
public interface APSplashADListener {

    void present(APBaseAD ad, String slotId);

    void failed(APBaseAD ad, String slotId, String errMsg);

    void clicked(APBaseAD ad, String slotId);

    void dismiss(APBaseAD ad, String slotId);
}
