/*
 * Callbacks of a native ad: load result, click and close, where a click leads (deeplink or
 * download), and video playback events.
 */
package com.ap.android.trunk.sdk.ad.listener;

import android.support.annotation.Keep;

import com.ap.android.trunk.sdk.ad.APBaseAD;

/**
 * 原生广告监听
 */
@Keep
public interface APNativeADListener {

    void success(APBaseAD ad, String slotId);

    void fail(APBaseAD ad, String slotId, String errMsg);

    void click(APBaseAD ad, String slotId);

    void close(APBaseAD ad, String slotId);

    void gotoDeeplink(APBaseAD ad);

    void gotoDownload(APBaseAD ad);

    void videoShowFailed(APBaseAD ad, String errMsg);

    void videoShowCompleted(APBaseAD ad);

    void videoShowCountDown(APBaseAD ad, int seconds);
}
