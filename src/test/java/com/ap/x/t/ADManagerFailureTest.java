package com.ap.x.t;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ap.sdk.unitywrapper.GameHost;
import com.ap.x.t.dexloader.SdkInit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import sdkserver.SdkServer;

/**
 * An ad load fails through the listener: before the SDK start has started the tick SDK, when
 * api_7004 gives no parameters for the ad group, and when the slot has no ad.
 */
@RunWith(RobolectricTestRunner.class)
public class ADManagerFailureTest {

    @Test
    public void loadsFailThroughTheListener() throws Exception {
        GameHost game = new GameHost();
        SdkServer server = game.server;
        try {
            // A plain Activity before launch, so the tick SDK has not started yet.
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            // This load fails without ever asking the server for parameters.
            assertEquals("perception not found", error(host, "tick_group", "9001"));
            assertTrue(server.bodies("/tick/params").isEmpty());

            // the SDK start starts the ad platforms' SDKs with the ad config, tick's among them
            game.launch();
            // Waits for the start to make the tick SDK available before loading again.
            assertTrue(SdkServer.idleUntil(() -> SdkInit.isAvailable(host), 20000));
            // The server has no parameters for this group. Only the prefix is fixed; the rest of
            // the message varies.
            assertTrue(error(host, "unknown_group", "9001").startsWith("retrieve ad paramaters failed: "));
            assertEquals("unknown_group", server.bodies("/tick/params").get(0).getString("ad_group"));
            // No ad request follows the failed parameter call.
            assertTrue(server.bodies("/tick/ads").isEmpty());

            // tick_group resolves, but slot 9999 has no ad.
            assertEquals("no ad", error(host, "tick_group", "9999"));
        } finally {
            server.stop();
        }
    }

    /**
     * Loads a banner and returns the first callback's message. A successful load returns "loaded",
     * which fails the caller's equality check.
     */
    private static String error(Activity host, String group, String slot) throws Exception {
        final List<String> errors = new ArrayList<>();
        ADManager.loadBannerAD(host, new ADConfig.Builder().setAdGroup(group).setSlot(slot).setWidth(320).build(),
                new ADManager.BannerListener() {
                    public void onLoaded(com.ap.x.t.wrapper.BannerAD bannerAd) {
                        errors.add("loaded");
                    }

                    public void onError(String message) {
                        errors.add(message);
                    }

                    public void onClicked() {
                    }
                });
        assertTrue(SdkServer.idleUntil(() -> !errors.isEmpty(), 10000));
        return errors.get(0);
    }
}
