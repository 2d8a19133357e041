/*
 * Runs APIncentivized's static API through its whole lifecycle. It first edits the saved AdConfig
 * so the reward slot points at a placement with no inventory, and sees show fail and then load
 * fail. It points the slot back, sees a load succeed, then plays one video to its end and web end
 * card. Finally the ad that loads by itself afterward is skipped. Setting the activity again after
 * each saved config change is what starts the next load. The final checks cover the server's
 * report and track requests.
 */
package com.ap.android.trunk.sdk.ad.video;

import static com.ap.sdk.unitywrapper.GameHost.byId;
import static com.ap.sdk.unitywrapper.GameHost.find;
import static com.ap.sdk.unitywrapper.GameHost.runUntil;
import static com.ap.sdk.unitywrapper.GameHost.startedActivity;
import static com.ap.sdk.unitywrapper.GameHost.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ap.android.trunk.sdk.ad.AdEvents;
import com.ap.android.trunk.sdk.ad.activity.APIVideoADActivity;
import com.ap.android.trunk.sdk.ad.components.NativeVideoTextureView;
import com.ap.android.trunk.sdk.core.utils.ConfigHandler;
import com.ap.sdk.unitywrapper.GameHost;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The rewarded video over the SDK's own ad API, from a failed load through one video played
 * to its web end card and a reloaded one skipped.
 */
@RunWith(RobolectricTestRunner.class)
public class APIncentivizedTest {
    private GameHost host;

    @Before
    public void setUp() throws Exception {
        host = new GameHost().launch("AdConfig");
    }

    @After
    public void tearDown() {
        host.server.stop();
    }

    @Test
    public void rewardedVideoCompletesAndAReloadedOneIsSkipped() throws Exception {
        AdEvents events = new AdEvents();
        // a placement the inventory has nothing for: the load fails
        JSONObject config = ConfigHandler.getConfig(host.activity, "AdConfig").getConfigObject();
        JSONObject slot = config.getJSONObject("ad_mediation_config").getJSONObject("ad_slots").getJSONObject("incentivized_reward");
        slot.getJSONObject("ad_mediation").put("native_placementid", "ap_empty");
        ConfigHandler.saveConfig(host.activity, "AdConfig", config, "test");
        APIncentivized.setActivity(host.activity);
        APIncentivized.setListener(events);
        // The test shows before any load has finished, which fails at once at index 0; the load
        // failure arrives after it.
        APIncentivized.showVideoAD(host.activity);
        assertEquals("showFailed video is not ready", events.get(0));
        assertTrue(runUntil(() -> events.size() == 2));
        assertEquals("loadFailed no fill.", events.get(1));
        assertFalse(APIncentivized.isReady());

        slot.getJSONObject("ad_mediation").put("native_placementid", "ap_incentivized_reward");
        ConfigHandler.saveConfig(host.activity, "AdConfig", config, "test again");
        // Setting the activity again starts a new load with the restored placement.
        APIncentivized.setActivity(host.activity);
        assertTrue(runUntil(() -> events.size() == 3));
        assertEquals("loadSuccess", events.get(2));
        assertTrue(APIncentivized.isReady());

        APIncentivized.showVideoAD(host.activity);
        ActivityController<APIVideoADActivity> player = startedActivity(APIVideoADActivity.class);
        View screen = player.get().getWindow().getDecorView();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(find(screen, NativeVideoTextureView.class).mediaPlayer).getState());
        // The click is a tap on the first child of the video container view.
        tap(((ViewGroup) byId(screen, "appic_api_adD_video_containerView")).getChildAt(0));
        assertEquals("clicked", events.get(3));
        // Completion arrives asynchronously as the fifth callback.
        assertTrue(runUntil(() -> events.size() == 5));
        assertEquals("showComplete", events.get(4));
        WebView endCard = byId(screen, "appic_ad_end_card_web_view");
        assertTrue(endCard.isShown());
        // The web end card loads endcard.html from the server's base URL.
        assertEquals(host.server.base() + "endcard.html", shadowOf(endCard).getLastLoadedUrl());
        // a link in the end card that an app on the device handles opens that app
        ComponentName trade = new ComponentName("com.orderbook.app", "com.orderbook.app.TradeActivity");
        IntentFilter links = new IntentFilter();
        links.addCategory(Intent.CATEGORY_BROWSABLE);
        links.addCategory(Intent.CATEGORY_DEFAULT);
        links.addDataScheme("orderbook");
        shadowOf(host.activity.getPackageManager()).addActivityIfNotPresent(trade);
        shadowOf(host.activity.getPackageManager()).addIntentFilterForActivity(trade, links);
        // shouldOverrideUrlLoading returns true: the end card handles the link itself and starts
        // an activity whose data is that link.
        assertTrue(shadowOf(endCard).getWebViewClient().shouldOverrideUrlLoading(endCard, "orderbook://trade"));
        assertEquals(Uri.parse("orderbook://trade"), shadowOf(host.activity.getApplication()).getNextStartedActivity().getData());
        byId(player.get(), "appic_api_ad_video_close").performClick();
        player.pause().stop().destroy();

        // the one loaded ad was shown: another loads
        assertTrue(runUntil(() -> events.size() == 6));
        assertEquals("loadSuccess", events.get(5));
        APIncentivized.showVideoAD(host.activity);
        player = startedActivity(APIVideoADActivity.class);
        View skip = byId(player.get(), "appic_api_adD_video_skipBtn");
        // Skipping shows the web end card at once and reports "showSkip".
        skip.performClick();
        assertEquals("showSkip", events.get(6));
        assertTrue(byId(player.get(), "appic_ad_end_card_web_view").isShown());
        runUntil(() -> true);
        // After queued work runs the count is still 7, so a skipped video reports no
        // "showComplete".
        assertEquals(7, events.size());

        // The test waits for the skip reports, then checks the reports and tracks left over from
        // the first, completed video.
        assertTrue(runUntil(() -> host.reported("slot_video_skip", "incentivized_reward")
                && host.tracked("video_skip", "ap_incentivized_reward")));
        for (String event : new String[]{"slot_video_start", "slot_impression", "slot_click", "slot_video_complete"}) {
            assertTrue(event, host.reported(event, "incentivized_reward"));
        }
        for (String event : new String[]{"video_show", "click", "video_complete", "show"}) {
            assertTrue(event, host.tracked(event, "ap_incentivized_reward"));
        }
    }
}
