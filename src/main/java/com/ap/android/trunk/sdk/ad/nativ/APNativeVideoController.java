/*
 * Lets the host start, pause, mute and unmute a native video ad.
 */
package com.ap.android.trunk.sdk.ad.nativ;

import android.support.annotation.Keep;

/**
 * 原生视频广告的播放控制
 */
@Keep
public interface APNativeVideoController {

    void play(boolean repeat);

    void pause();

    void mute();

    void unmute();
}
