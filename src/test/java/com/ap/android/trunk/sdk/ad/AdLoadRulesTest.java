package com.ap.android.trunk.sdk.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ap.android.trunk.sdk.ad.banner.APBanner;
import com.ap.android.trunk.sdk.ad.interstitial.APInterstitial;
import com.ap.android.trunk.sdk.ad.nativ.APNative;
import com.ap.android.trunk.sdk.ad.splash.APSplash;
import com.ap.android.trunk.sdk.core.utils.ConfigHandler;
import com.ap.sdk.unitywrapper.GameHost;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;

import sdkserver.SdkServer;

/**
 * The load rules of the ad engine (APBaseAD) that every format rests on: slot gates and fail
 * paths, each failure told through the format's own listener call.
 */
@RunWith(RobolectricTestRunner.class)
public class AdLoadRulesTest {
    /**
     * Set at the start of the test and read by failureOf, so failureOf may only run after launch.
     */
    private Activity activity;

    @Test
    public void loadFailsForAnUnknownSlotAWrongTypeNoFillAndATimeout() throws Exception {
        GameHost host = new GameHost().launch("AdConfig");
        activity = host.activity;

        assertEquals("fail no_such_slot no config for this slotID.", failureOf("no_such_slot"));
        AdEvents events = new AdEvents();
        LinearLayout splashContainer = new LinearLayout(activity);
        activity.setContentView(splashContainer);
        new APSplash(activity, "no_such_slot", events).loadAndPresent(splashContainer, 0);
        // The splash reports through failed rather than fail, with the same message.
        assertEquals("failed no_such_slot no config for this slotID.", first(events));
        events = new AdEvents();
        new APNative(activity, "no_such_slot", events).loadNative();
        assertEquals("fail no_such_slot no config for this slotID.", first(events));
        events = new AdEvents();
        APInterstitial interstitial = new APInterstitial(activity, "no_such_slot", events);
        interstitial.setPreferImageSize(600, 400);
        interstitial.loadInterstitial();
        assertEquals("fail no_such_slot no config for this slotID.", first(events));
        // A load that failed leaves the interstitial not ready.
        assertFalse(interstitial.isReady());
        // once the slot is configured, the same interstitial loads on the game's next call
        JSONObject config = new JSONObject(ConfigHandler.getConfig(activity, "AdConfig").getConfigObject().toString());
        // config is a fresh object parsed from the saved config's text. Edits to it, such as this
        // copy of interstitial_level's entry under the unknown name, only count once saveConfig
        // stores it.
        JSONObject slots = config.getJSONObject("ad_mediation_config").getJSONObject("ad_slots");
        slots.put("no_such_slot", slots.getJSONObject("interstitial_level"));
        ConfigHandler.saveConfig(activity, "AdConfig", config, "slot added");
        // This reuses the interstitial object whose first load failed. The test shows that it
        // reads the saved config anew on each load.
        interstitial.loadInterstitial();
        events.await("success no_such_slot");

        // interstitial_level is an interstitial slot, so asking a banner of it fails before any
        // request.
        assertEquals("fail interstitial_level ad's type mismatch the slotID", failureOf("interstitial_level"));

        // a slot whose placement the inventory has no ad for
        slots.put("banner_empty", new JSONObject().put("ad_type", "banner")
                .put("ad_mediation", new JSONObject().put("native_placementid", "ap_empty").put("native_weight", 1)));
        // This saves the same config object again, so the no_such_slot entry added earlier is kept
        // alongside banner_empty.
        ConfigHandler.saveConfig(activity, "AdConfig", config, "test");
        assertEquals("fail banner_empty no fill.", failureOf("banner_empty"));

        // a server that takes the request and never answers: the load times out
        int port = host.server.port();
        // The port is freed first so the ServerSocket below can bind it. The SDK's requests then
        // still connect but never get an answer.
        host.server.stop();
        // Backlog 50 on loopback; try-with-resources closes the silent socket when the check is
        // done.
        try (ServerSocket silent = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"))) {
            FrameLayout container = new FrameLayout(activity);
            activity.setContentView(container);
            AdEvents timedOut = new AdEvents();
            new APBanner(activity, "banner_home", timedOut).loadBanner(container);
            // This advances the paused main looper by 11 seconds, running every task due in that
            // span, including the load's timeout. That is why get(0) below needs no await.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
            assertEquals("fail banner_home load timeout.", timedOut.get(0));
        }
    }

    /** What the listener of a banner of the slot heard first. */
    private String failureOf(String slot) throws Exception {
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        AdEvents events = new AdEvents();
        // Uses a banner for every failure check, so the expected strings use the banner listener's
        // "fail" word.
        new APBanner(activity, slot, events).loadBanner(container);
        return first(events);
    }

    private static String first(AdEvents events) throws Exception {
        // Waits only until anything was heard, then returns the first entry. A success arriving
        // later cannot hide a failure that came first.
        assertTrue(SdkServer.idleUntil(() -> !events.isEmpty(), 10000));
        return events.get(0);
    }
}
