// Stand-in for the Pangle (ByteDance) ad SDK (com.bytedance.sdk.openadsdk; no registry serves it,
// its ad service is not rebuilt): a native ad that the app draws from its texts and images (served
// from the ad media folder, see adstandin.AdStandIn); a tap on a view registered for it reports a
// click.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

import adstandin.AdStandIn;

public class TTNativeAd {
    private static final int LANDING_PAGE = 3;
    final Context context;
    final String label;

    public interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }

    TTNativeAd(Context context, String label) {
        this.context = context;
        this.label = label;
    }

    public List<TTImage> getImageList() {
        // Fixed media and texts; the real SDK gives those of the served ad.
        return Collections.singletonList(new TTImage(AdStandIn.media("pangle_image.png")));
    }

    public TTImage getIcon() {
        return new TTImage(AdStandIn.media("pangle_icon.png"));
    }

    public String getTitle() {
        return label;
    }

    public String getDescription() {
        return "An ad of the Pangle stand-in";
    }

    public String getButtonText() {
        return "Open";
    }

    public int getInteractionType() {
        return LANDING_PAGE;
    }

    /**
     * The listener is ignored, so no download events come.
     */
    public void setDownloadListener(TTAppDownloadListener downloadListener) {
    }

    public void registerViewForInteraction(ViewGroup container, View clickView, AdInteractionListener listener) {
        registerViewForInteraction(container, Collections.singletonList(clickView), Collections.<View>emptyList(), null, listener);
    }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews, AdInteractionListener listener) {
        registerViewForInteraction(container, clickViews, creativeViews, null, listener);
    }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews, View dislikeView, final AdInteractionListener listener) {
        for (View view : clickViews) {
            view.setOnClickListener(v -> listener.onAdClicked(v, this));
        }
        for (View view : creativeViews) {
            view.setOnClickListener(v -> listener.onAdCreativeClick(v, this));
        }
        listener.onAdShow(this);
    }
}
