/*
 * Callbacks of a rewarded video ad for loading, showing, completion, skip and click, with neither
 * the ad nor the slot passed.
 */
package com.ap.android.trunk.sdk.ad.listener;

import android.support.annotation.Keep;

/**
 * 激励视频广告监听
 */
@Keep
public interface APIncentivizedADListener {

    void loadSuccess();

    void loadFailed(String errMsg);

    void showFailed(String errMsg);

    void showComplete();

    void showSkip();

    void clicked();
}
