package com.ap.x.t.hook;

import android.app.Activity;

import com.ap.x.t.ADManager;
import com.ap.x.t.openadsdk.AdLoader;
import com.ap.x.t.openadsdk.FeedCore;
import com.ap.x.t.wrapper.VideoFeedAD;

import java.util.List;

/**
 * Hands the first loaded video feed ad to the caller's listener; its clicks and show reach the
 * listener through VideoFeedAD.getExposureView, which builds its views on the caller's activity.
 */
public class VideoFeedListenerAdapter implements AdLoader.FeedAdListener {
    private final ADManager.VideoFeedListener listener;

    /**
     * The activity is not kept here.
     */
    public VideoFeedListenerAdapter(Activity activity, ADManager.VideoFeedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onError(String message) {
        listener.onError(message);
    }

    @Override
    public void onAdLoaded(List<FeedCore> ads) {
        // Hands on only the first ad; an empty list throws, as in the native adapter.
        listener.onLoaded(new VideoFeedAD(ads.get(0), listener));
    }
}
