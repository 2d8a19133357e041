/*
 * Adapts splash loads for the caller. A load error and a timeout pass on, and a loaded splash gets
 * this adapter as its close listener before being wrapped in a SplashAD. A close with reason
 * "skip" becomes onSkiped; any other reason becomes onShowedTimeOver and may show the app's logo
 * in a toast on the given activity.
 */
package com.ap.x.t.hook;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.ap.x.t.ADManager;
import com.ap.x.t.openadsdk.AdInteraction;
import com.ap.x.t.openadsdk.AdLoader;
import com.ap.x.t.openadsdk.SplashCore;
import com.ap.x.t.openadsdk.preload.media.ImageLoader;
import com.ap.x.t.wrapper.SplashAD;

/**
 * Hands the loaded splash to the caller's listener and turns its close into a skip or a time over.
 * When its display time is over and the time-over info is on, the app's logo shows briefly.
 */
public class SplashListenerAdapter implements AdLoader.SplashAdListener, AdInteraction.CloseListener {
    private final ADManager.SplashListener listener;
    /**
     * Together with a non-empty logo URL, decides whether the logo toast appears after a time
     * over.
     */
    private final boolean showSplashTimeOverInfo;
    private final String splashLogoUrl;
    private final Activity activity;

    public SplashListenerAdapter(ADManager.SplashListener listener, boolean showSplashTimeOverInfo,
                                 String splashLogoUrl, Activity activity) {
        this.listener = listener;
        this.showSplashTimeOverInfo = showSplashTimeOverInfo;
        this.splashLogoUrl = splashLogoUrl;
        this.activity = activity;
    }

    @Override
    public void onError(String message) {
        listener.onError(message);
    }

    @Override
    public void onTimeout() {
        listener.onTimeout();
    }

    @Override
    public void onAdLoaded(SplashCore ad) {
        ad.setInteractionListener(this);
        listener.onLoaded(new SplashAD(ad));
    }

    @Override
    public void onAdClicked() {
        listener.onClicked();
    }

    @Override
    public void onAdCreativeClick() {
        listener.onClicked();
    }

    @Override
    public void onAdShow() {
        listener.onShowed();
    }

    @Override
    public void onAdClose(String reason) {
        // Only the exact reason "skip" counts as a skip. "dismiss" and "time_over" both fall
        // through to the time-over path.
        if ("skip".equals(reason)) {
            listener.onSkiped();
            return;
        }
        listener.onShowedTimeOver();
        // For example, with the info flag on and an empty URL, only onShowedTimeOver is called and
        // no toast appears.
        if (showSplashTimeOverInfo && !TextUtils.isEmpty(splashLogoUrl)) {
            ImageView logo = new ImageView(activity);
            ImageLoader.getInstance().show(splashLogoUrl, logo);
            // The toast has no text, only the logo view, and shows for the default duration.
            Toast info = new Toast(activity);
            info.setView(logo);
            info.show();
        }
    }
}
