// Stand-in for the Pangle (ByteDance) ad SDK (com.bytedance.sdk.openadsdk; no registry serves it,
// its ad service is not rebuilt): a splash: a plain view with a skip button that, once shown
// (reported on the main looper), stays five seconds; a tap reports a click, the button a skip, the
// end of the time a time-over.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import adstandin.AdStandIn;

public class TTSplashAd {
    private static final int LANDING_PAGE = 3;
    private final Context context;
    private final String label;
    private AdInteractionListener listener;
    private View view;
    private boolean over;

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    TTSplashAd(Context context, String label) {
        this.context = context;
        this.label = label;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public View getSplashView() {
        if (view == null) {
            view = AdStandIn.closable(AdStandIn.adView(context, label, TTAdNative.COLOR, () -> listener.onAdClicked(view, LANDING_PAGE)), "Skip", () -> {
                if (!over) {
                    over = true;
                    listener.onAdSkip();
                }
            });
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(final View v) {
                    AdStandIn.post(() -> listener.onAdShow(v, LANDING_PAGE));
                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                        if (!over) {
                            over = true;
                            listener.onAdTimeOver();
                        }
                    }, 5000);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
        return view;
    }
}
