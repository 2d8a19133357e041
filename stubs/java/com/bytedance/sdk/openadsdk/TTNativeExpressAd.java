// Stand-in for the Pangle (ByteDance) ad SDK (com.bytedance.sdk.openadsdk; no registry serves it,
// its ad service is not rebuilt): an ad that the SDK renders into a plain view; a tap reports a
// click. Shown as an interstitial, it stands over the activity with a close button that dismisses
// it.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import adstandin.AdStandIn;

public class TTNativeExpressAd {
    /** The interaction type of the stand-in's ads: a landing page. */
    private static final int LANDING_PAGE = 3;
    private final Context context;
    private final String label;
    private ExpressAdInteractionListener listener;
    private View view;
    private Dialog dialog;

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String message, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }

    TTNativeExpressAd(Context context, String label) {
        this.context = context;
        this.label = label;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener downloadListener) {
    }

    public int getInteractionType() {
        return LANDING_PAGE;
    }

    public void render() {
        AdStandIn.post(() -> {
            view = AdStandIn.adView(context, label, TTAdNative.COLOR, () -> listener.onAdClicked(view, LANDING_PAGE));
            // Reports -1 by -2 (match parent by wrap content) rather than the rendered size in dp,
            // as the real SDK does.
            listener.onRenderSuccess(view, -1, -2);
        });
    }

    public View getExpressAdView() {
        return view;
    }

    public void showInteractionExpressAd(Activity activity) {
        dialog = AdStandIn.showFullScreen(activity, view, () -> ((AdInteractionListener) listener).onAdDismiss());
        listener.onAdShow(view, LANDING_PAGE);
    }

    public void destroy() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
