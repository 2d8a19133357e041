/*
 * Release contract shared by the banner, interstitial, splash and video wrappers.
 */
package com.ap.x.t.wrapper;

import android.support.annotation.Keep;

public interface IAD {
    @Keep
    public void destroy();
}
