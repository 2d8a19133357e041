package com.ap.android.trunk.sdk.ad.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.ap.android.trunk.sdk.ad.AdEvents;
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

/** The load rules of the ad engine (APBaseAD) that a banner rests on: slot gates and fail paths. */
@RunWith(RobolectricTestRunner.class)
public class BannerLoadRulesTest {
    private Activity activity;

    @Test
    public void loadFailsForAnUnknownSlotAWrongTypeNoFillAndATimeout() throws Exception {
        GameHost host = new GameHost().launch("AdConfig");
        activity = host.activity;

        assertEquals("fail no_such_slot no config for this slotID.", failureOf("no_such_slot"));
        assertEquals("fail interstitial_level ad's type mismatch the slotID", failureOf("interstitial_level"));

        // a slot whose placement the inventory has no ad for
        JSONObject config = new JSONObject(ConfigHandler.getConfig(activity, "AdConfig").getConfigObject().toString());
        JSONObject slots = config.getJSONObject("ad_mediation_config").getJSONObject("ad_slots");
        slots.put("banner_empty", new JSONObject().put("ad_type", "banner")
                .put("ad_mediation", new JSONObject().put("native_placementid", "ap_empty").put("native_weight", 1)));
        ConfigHandler.saveConfig(activity, "AdConfig", config, "test");
        assertEquals("fail banner_empty no fill.", failureOf("banner_empty"));

        // a server that takes the request and never answers: the load times out
        int port = host.server.port();
        host.server.stop();
        try (ServerSocket silent = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"))) {
            FrameLayout container = new FrameLayout(activity);
            activity.setContentView(container);
            AdEvents events = new AdEvents();
            new APBanner(activity, "banner_home", events).loadBanner(container);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
            assertEquals("fail banner_home load timeout.", events.get(0));
        }
    }

    private String failureOf(String slot) throws Exception {
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        AdEvents events = new AdEvents();
        new APBanner(activity, slot, events).loadBanner(container);
        assertTrue(SdkServer.idleUntil(() -> !events.isEmpty(), 10000));
        return events.get(0);
    }
}
