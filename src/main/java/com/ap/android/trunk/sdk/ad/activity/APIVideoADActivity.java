package com.ap.android.trunk.sdk.ad.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ap.android.trunk.sdk.ad.api.APIADVideoController;
import com.ap.android.trunk.sdk.ad.nativ.fit.APIAPNative;
import com.ap.android.trunk.sdk.core.utils.IdentifierGetter;

/**
 * Plays an own-API video ad full screen, as an interstitial or a rewarded video, under the ad's
 * icon, title and description, then its end card; skip jumps to the end card, closing it closes
 * the ad.
 */
public class APIVideoADActivity extends Activity {
    private static final String EXTRA_SLOT = "slot";
    private static final String EXTRA_INTERSTITIAL = "interstitial";
    /**
     * The ad is handed over through a static field, since an Intent cannot carry it, and onCreate
     * takes it once.
     */
    private static APIAPNative pendingAd;

    private APIAPNative ad;

    public static void start(Activity activity, APIAPNative ad, String slotId, boolean interstitial) {
        pendingAd = ad;
        activity.startActivity(new Intent(activity, APIVideoADActivity.class)
                .putExtra(EXTRA_SLOT, slotId).putExtra(EXTRA_INTERSTITIAL, interstitial));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ad = pendingAd;
        pendingAd = null;
        // With no pending ad the activity closes at once. This happens after a process restart or
        // on a second start. ad stays null, so onDestroy reports no close.
        if (ad == null) {
            finish();
            return;
        }
        setContentView(IdentifierGetter.getLayoutIdentifier(this, "appic_api_ad_video"));
        ViewGroup container = (ViewGroup) findViewById(IdentifierGetter.getIDIdentifier(this, "appic_api_adD_video_containerView"));
        container.addView(ad.createView(container, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ((TextView) findViewById(IdentifierGetter.getIDIdentifier(this, "appic_api_adD_video_titleView"))).setText(ad.getTitle());
        ((TextView) findViewById(IdentifierGetter.getIDIdentifier(this, "appic_api_adD_video_descView"))).setText(ad.getDesc());
        ((ImageView) findViewById(IdentifierGetter.getIDIdentifier(this, "appic_api_adD_video_iconView"))).setImageBitmap(ad.getApiAd().iconImage);
        findViewById(IdentifierGetter.getIDIdentifier(this, "appic_api_ad_video_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The own-API ad's controller is an APIADVideoController. The cast exposes viewState, skip
        // and the end-card listener.
        final APIADVideoController controller = (APIADVideoController) ad.getVideoController();
        final View skipView = findViewById(IdentifierGetter.getIDIdentifier(this, "appic_api_adD_video_skipBtn"));
        // Skipping stops the video at its end card: a rewarded video's listener hears it as a skip
        // (an exposure without completion), an interstitial's ignores it.
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button hides at the first tap in any state. The exposure is reported only if
                // the video was still playing, so a skip counts once.
                skipView.setVisibility(View.GONE);
                if (controller.viewState == APIADVideoController.ViewState.VIEW_STATE_VIDEO) {
                    controller.skip();
                    ad.listener.onAdExposed(ad);
                }
            }
        });
        // A web end card is done once its download has started: the ad closes.
        controller.listener = new APIADVideoController.EndCardListener() {
            @Override
            public void onComplete() {
                finish();
            }
        };
        // Plays once, without repeating.
        controller.play(false);
    }

    @Override
    protected void onDestroy() {
        if (ad != null) {
            // Every way out reports the close once per shown ad: the close button, the end card,
            // or back.
            ad.notifyClose();
            APIAPNative.reportClose();
        }
        super.onDestroy();
    }
}
