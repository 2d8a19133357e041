/*
 * Launches a reward or full-screen video ad: show files the listener with ListenerService.MANAGER
 * under the template's ad id, then starts VideoAdActivity with the template's JSON and the
 * requested orientation.
 */
package com.ap.x.t.d.ads;

import android.app.Activity;
import android.content.Intent;
import android.os.IInterface;

import com.ap.x.t.openadsdk.AdRequest;
import com.ap.x.t.openadsdk.IFullScreenVideoAdInteractionListener;
import com.ap.x.t.openadsdk.IRewardAdInteractionListener;
import com.ap.x.t.openadsdk.ListenerService;
import com.ap.x.t.openadsdk.RewardVideoCore;
import com.ap.x.t.openadsdk.VideoAdActivity;
import com.ap.x.t.openadsdk.ads.model.AdTemplate;

/**
 * A reward or full-screen video. Shown, it hands its listener to the listener service under the
 * ad's id and starts the player Activity, which reports to it from there.
 */
public final class VideoAdImpl implements RewardVideoCore {
    private final AdTemplate template;
    private final AdRequest request;
    /**
     * Picks which registration show makes, and so which listener interface is required.
     */
    private final boolean reward;
    private IInterface listener;

    public VideoAdImpl(AdTemplate template, AdRequest request, boolean reward) {
        this.template = template;
        this.request = request;
        this.reward = reward;
    }

    @Override
    public void setInteractionListener(IInterface listener) {
        this.listener = listener;
    }

    @Override
    public void show(Activity activity) {
        // The listener is cast to the interface matching reward, so one of the other kind throws
        // ClassCastException; it is registered before the Activity starts.
        if (reward) {
            ListenerService.MANAGER.setRewardAdListener(template.adId, (IRewardAdInteractionListener) listener);
        } else {
            ListenerService.MANAGER.setFullScreenVideoListener(template.adId, (IFullScreenVideoAdInteractionListener) listener);
        }
        // The Activity gets the template as its JSON text, plus the request's video orientation.
        activity.startActivity(new Intent(activity, VideoAdActivity.class)
                .putExtra(VideoAdActivity.EXTRA_TEMPLATE, template.json)
                .putExtra(VideoAdActivity.EXTRA_ORIENTATION, request.videoADOrientation));
    }
}
