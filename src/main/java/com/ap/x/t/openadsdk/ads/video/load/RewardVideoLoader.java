/*
 * Loads one video ad from the default session's event store and passes it to the listener. The
 * listener's type picks the ad type, 7 for reward and 8 otherwise, and the same flag goes into the
 * VideoAdImpl. There is no timeout or once-only guard; the store's callbacks go straight to the
 * listener.
 */
package com.ap.x.t.openadsdk.ads.video.load;

import android.content.Context;

import com.ap.x.t.d.ads.AppContext;
import com.ap.x.t.d.ads.ErrorMessages;
import com.ap.x.t.d.ads.EventStore;
import com.ap.x.t.d.ads.VideoAdImpl;
import com.ap.x.t.openadsdk.AdLoader;
import com.ap.x.t.openadsdk.AdRequest;
import com.ap.x.t.openadsdk.RewardVideoCore;
import com.ap.x.t.openadsdk.ads.model.AdResponse;
import com.ap.x.t.others.ISdkConstants;

/**
 * Loads reward videos (ad type 7) for a RewardVideoListener and full-screen videos (8) for any
 * other video listener.
 */
public final class RewardVideoLoader {
    private static RewardVideoLoader instance;
    public final Context context;

    private RewardVideoLoader(Context context) {
        this.context = context;
    }

    /**
     * One loader per process; after the first call, the context argument is ignored.
     */
    public static synchronized RewardVideoLoader getInstance(Context context) {
        if (instance == null) {
            instance = new RewardVideoLoader(context.getApplicationContext());
        }
        return instance;
    }

    /** preload is false in every call: this build makes no preloads. */
    public void load(final AdRequest request, boolean preload, final AdLoader.Listener<RewardVideoCore> listener) {
        // For example, a RewardVideoListener makes reward true, so the request goes out as type 7
        // and the ad is built as a reward ad.
        final boolean reward = listener instanceof AdLoader.RewardVideoListener;
        AppContext.getStore(ISdkConstants.DEFAULT_SDK_TAG).load(request, null, reward ? 7 : 8, new EventStore.Callback() {
            @Override
            public void onFailure(int code, String message) {
                listener.onError(message);
            }

            @Override
            public void onResponse(AdResponse response) {
                // Only the first template is used. One without a video_url counts as no ad,
                // because AdTemplate leaves videoUrl null when that key is absent.
                if (response.templates.isEmpty() || response.templates.get(0).videoUrl == null) {
                    listener.onError(ErrorMessages.forCode(ErrorMessages.NO_AD));
                } else {
                    listener.onAdLoaded(new VideoAdImpl(response.templates.get(0), request, reward));
                }
            }
        });
    }
}
