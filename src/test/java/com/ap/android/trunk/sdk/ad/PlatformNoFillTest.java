/*
 * Edits the stored AdConfig so each tested slot has an empty or unusable placement id, then loads
 * each ad type in turn and waits for the shared listener to hear that load's exact failure text.
 * The trial supplies the activity, the listener every ad reports to, and a server that is stopped
 * whether or not the checks pass. Each await finishes before the next load starts, so each
 * expected message belongs to one ad.
 */
package com.ap.android.trunk.sdk.ad;

import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ap.android.trunk.sdk.ad.banner.APBanner;
import com.ap.android.trunk.sdk.ad.interstitial.APInterstitial;
import com.ap.android.trunk.sdk.ad.nativ.APNative;
import com.ap.android.trunk.sdk.ad.splash.APSplash;
import com.ap.android.trunk.sdk.ad.video.APIncentivized;
import com.ap.android.trunk.sdk.core.utils.ConfigHandler;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A platform's answer that it has no ad (adapter code 10002) reaches the caller as a failed load,
 * through the banner's, the video interstitial's, the draw video native's, the native splash's and
 * the rewarded video's joins.
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformNoFillTest {
    @Test
    public void aPlatformWithoutAnAdFailsTheCallersLoad() throws Exception {
        // Every ad below reports to trial.heard, whose await blocks until the given text is heard.
        AdTrial trial = new AdTrial("gdt_placementid", "", "gdt_weight");
        try {
            JSONObject config = ConfigHandler.getConfig(trial.activity, "AdConfig").getConfigObject();
            JSONObject slots = config.getJSONObject("ad_mediation_config").getJSONObject("ad_slots");
            // With an empty placement id, the failure text quotes '' as the placement, as the
            // banner's await shows.
            slots.getJSONObject("banner_gdt").getJSONObject("ad_mediation").put("gdt_placementid", "");
            slots.getJSONObject("interstitial_tt_video").getJSONObject("ad_mediation").put("toutiao_video_placementid", "");
            // This slot gets a nonempty id instead of an empty one, and its expected failure
            // carries no code, just "no fill.".
            slots.getJSONObject("tick_draw_video").getJSONObject("ad_mediation").put("toutiao_tick_video_placementid", "9999");
            // The splash slot is added whole, with its type and a native placement of weight 10,
            // since put replaces any slot of that name.
            slots.put("splash_gdt_native", new JSONObject().put("ad_type", "splash")
                    .put("ad_mediation", new JSONObject().put("gdt_native_placementid", "").put("gdt_native_weight", 10)));
            // The edited config is saved under the same name before any ad object is created.
            ConfigHandler.saveConfig(trial.activity, "AdConfig", config, "no fill");

            FrameLayout box = new FrameLayout(trial.activity);
            // The banner and the splash each get a container set as the activity's content before
            // they load into it.
            trial.activity.setContentView(box);
            new APBanner(trial.activity, "banner_gdt", trial.heard).loadBanner(box);
            trial.heard.await("fail banner_gdt code:5004,msg:no ad for placement ''");

            APInterstitial interstitial = new APInterstitial(trial.activity, "interstitial_tt_video", trial.heard);
            interstitial.setPreferImageSize(600, 400);
            interstitial.loadInterstitial();
            trial.heard.await("fail interstitial_tt_video code:20001,msg:no ad for code id ''");

            // the platform's own answer, not the load timeout
            APNative drawVideo = new APNative(trial.activity, "tick_draw_video", trial.heard);
            drawVideo.setPreferImageSize(600, 300);
            drawVideo.loadNative();
            trial.heard.await("fail tick_draw_video no fill.");
            LinearLayout splashBox = new LinearLayout(trial.activity);
            trial.activity.setContentView(splashBox);
            new APSplash(trial.activity, "splash_gdt_native", trial.heard).loadAndPresent(splashBox, 0);
            trial.heard.await("failed splash_gdt_native code:5004,msg:no ad for placement ''");

            // No load call is made for the rewarded video: once its activity and listener are set,
            // the test expects the failure to reach the listener.
            APIncentivized.setActivity(trial.activity);
            APIncentivized.setListener(trial.heard);
            trial.heard.await("loadFailed code:5004,msg:no ad for placement ''");
        } finally {
            // Runs even when an await or config edit throws, so the server never outlives the
            // test.
            trial.host.server.stop();
        }
    }
}
