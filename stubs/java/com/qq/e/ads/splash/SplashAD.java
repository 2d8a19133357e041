// Stand-in for the GDT ad SDK (com.qq.e; no registry serves it, its ad service is not rebuilt): a
// splash that fetches one plain ad and shows it in the given container with a skip button for five
// seconds, ticking each second; it is dismissed by the skip button or when the time is over.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

import adstandin.AdStandIn;

public class SplashAD {
    private static final long SHOW_MILLIS = 5000;
    private final Activity activity;
    private final String posId;
    private final SplashADListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long left = SHOW_MILLIS;
    private boolean dismissed;

    public SplashAD(Activity activity, String appId, String posId, SplashADListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAndShowIn(final ViewGroup container) {
        AdStandIn.answer(posId, () -> listener.onNoAD(AdError.noAd(posId)), () -> {
            container.addView(AdStandIn.closable(AdStandIn.adView(activity, "GDT splash " + posId, 0xFF3366CC, listener::onADClicked), "Skip", this::dismiss),
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            listener.onADPresent();
            listener.onADExposure();
            handler.postDelayed(this::tick, 1000);
        });
    }

    private void tick() {
        if (dismissed) {
            return;
        }
        left -= 1000;
        listener.onADTick(left);
        if (left <= 0) {
            dismiss();
        } else {
            handler.postDelayed(this::tick, 1000);
        }
    }

    private void dismiss() {
        if (!dismissed) {
            dismissed = true;
            listener.onADDismissed();
        }
    }
}
