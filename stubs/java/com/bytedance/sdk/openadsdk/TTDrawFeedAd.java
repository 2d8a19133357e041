// Stand-in for the Pangle (ByteDance) ad SDK (com.bytedance.sdk.openadsdk; no registry serves it,
// its ad service is not rebuilt): a draw ad: a full-screen feed video.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTDrawFeedAd extends TTFeedAd {
    TTDrawFeedAd(Context context, String label) {
        super(context, label);
    }

    public void setCanInterruptVideoPlay(boolean canInterrupt) {
    }
}
