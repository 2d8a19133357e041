/*
 * Builds a feed card around a FeedCore's video view. A FrameLayout stacks the core view, then a
 * bold title, a two-line description and a coloured action button near the bottom. These views are
 * registered with the core so clicks and impressions reach the VideoFeedListener given at
 * construction. getExposureView repeats all of this on every call, creating fresh views each time,
 * and returns the frame for the caller to place.
 */
package com.ap.x.t.wrapper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ap.x.t.ADManager;
import com.ap.x.t.openadsdk.AdInteraction;
import com.ap.x.t.openadsdk.FeedCore;

import java.util.ArrayList;
import java.util.List;

@Keep
public class VideoFeedAD {
    private FeedCore ad;
    private ADManager.VideoFeedListener listener;

    public VideoFeedAD(FeedCore ref, ADManager.VideoFeedListener adListener) {
        ad = ref;
        listener = adListener;
    }

    /**
     * Converts dp to pixels; the added 0.5 makes the later int cast round to nearest, e.g. 110 dp
     * at density 2.75 gives 302.5 + 0.5 = 303.
     */
    private float dip2Px(Context ctx, float i) {
        return (i * ctx.getResources().getDisplayMetrics().density) + 0.5f;
    }

    @Keep
    public View getExposureView(Activity activity, ViewGroup adContainer) {
        // Margins are converted on each call from the current display density; bottom margins of
        // 110, 75 and 10 dp stack title above description above button, since FrameLayout children
        // would otherwise overlap at the bottom edge.
        final int margin = (int) dip2Px(activity, 10);
        int marginBottomForTitle = (int) dip2Px(activity, 110);
        int marginBottomForDesc = (int) dip2Px(activity, 75);
        int marginBottomForButton = (int) dip2Px(activity, 10);
        FrameLayout adView = new FrameLayout(activity);
        // The core's view is added first so it sits beneath the overlays added after it.
        adView.addView(ad.getAdView());

        TextView title = new TextView(activity);
        title.setText("@" + ad.getTitle());
        title.setTextSize(17);
        title.setShadowLayer(8.0f, 0, 0, Color.parseColor("#ff000000"));
        title.setTextColor(Color.parseColor("#ffffff"));
        title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(-1, -2);
        titleParams.gravity = Gravity.END | Gravity.BOTTOM;
        titleParams.leftMargin = margin;
        titleParams.rightMargin = margin;
        titleParams.bottomMargin = marginBottomForTitle;
        adView.addView(title, titleParams);

        TextView desc = new TextView(activity);
        desc.setText(ad.getDescription());
        desc.setTextColor(Color.parseColor("#ffffff"));
        desc.setShadowLayer(5.0f, 0, 0, Color.parseColor("#ff000000"));
        // The description is capped at two lines with a trailing ellipsis.
        desc.setMaxLines(2);
        desc.setEllipsize(TextUtils.TruncateAt.END);
        FrameLayout.LayoutParams descParams = new FrameLayout.LayoutParams(-1, -2);
        descParams.gravity = Gravity.START | Gravity.BOTTOM;
        descParams.leftMargin = margin;
        descParams.rightMargin = margin;
        descParams.bottomMargin = marginBottomForDesc;
        adView.addView(desc, descParams);

        Button actionButton = new Button(activity);
        actionButton.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        actionButton.setBackgroundColor(Color.parseColor("#DB5E32"));
        actionButton.setTextColor(Color.parseColor("#FFFFFF"));
        actionButton.setText(ad.getButtonText() + " >");
        FrameLayout.LayoutParams actionButtonParams = new FrameLayout.LayoutParams(-1, -2);
        actionButtonParams.gravity = Gravity.START | Gravity.BOTTOM;
        actionButtonParams.leftMargin = margin;
        actionButtonParams.rightMargin = margin;
        actionButtonParams.bottomMargin = marginBottomForButton;
        adView.addView(actionButton, actionButtonParams);

        // The title, description and button go in one list and the whole frame in the other, and
        // both lists are handed to the core with adContainer as root.
        List<View> adList = new ArrayList<>();
        adList.add(title);
        adList.add(desc);
        adList.add(actionButton);

        List<View> videoList = new ArrayList<>();
        videoList.add(adView);

        // Both click callbacks report onClicked and onAdShow reports onShowed, so the listener
        // passed at construction must be non-null by the time the core fires.
        ad.registerViewForInteraction(adContainer, videoList, adList, new AdInteraction.InteractionListener() {
            @Override
            public final void onAdClicked() {
                listener.onClicked();
            }

            @Override
            public final void onAdCreativeClick() {
                listener.onClicked();
            }

            @Override
            public final void onAdShow() {
                listener.onShowed();
            }
        });
        return adView;
    }
}
