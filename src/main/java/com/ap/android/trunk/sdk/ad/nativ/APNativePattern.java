/*
 * Picks between the two ways a native ad can be rendered.
 */
package com.ap.android.trunk.sdk.ad.nativ;

import android.support.annotation.Keep;

/**
 * 原生广告渲染方式：渠道模板渲染或自渲染
 */
@Keep
public enum APNativePattern {
    TEMPLATE,
    RAW
}
