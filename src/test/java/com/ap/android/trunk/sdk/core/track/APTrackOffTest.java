/*
 * Launches the game with TrackingConfig's tracking flag at 0 and every per-SDK flag at 1. It then
 * tracks one event and checks three things: the event is stored locally, it is never reported, and
 * no analytics SDK kept a start key. Twenty seconds of main-looper time plus one more second of
 * waiting give any scheduled report its chance to run, and /track/report must still have received
 * no body.
 */
package com.ap.android.trunk.sdk.core.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import com.ap.android.trunk.sdk.core.track.store.TrackStorage;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.sdk.unitywrapper.GameHost;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.Arrays;

import sdkserver.SdkServer;

/** Analytics with "tracking" off: whatever the other flags say, no analytics SDK starts and nothing is reported. */
@RunWith(RobolectricTestRunner.class)
public class APTrackOffTest {

    @Test
    public void trackingOffStartsAndReportsNothing() throws Exception {
        GameHost host = new GameHost();
        SdkServer server = host.server;
        try {
            final Context context = host.app;
            // tracking 0 is set together with the six per-SDK flags at 1 below, so the test shows
            // the one flag outweighs all the others.
            JSONObject config = server.config("TrackingConfig").put("tracking", 0);
            for (String flag : APTrackTest.FLAGS) {
                config.put(flag, 1);
            }
            host.launch("TrackingConfig");
            CoreUtils.track(context, "ad", 200, null, 1L);
            // The event with code 200 is still stored (size 1) while tracking is off, so only
            // reporting and SDK start are switched off.
            assertTrue(SdkServer.idleUntil(() -> TrackStorage.load(context).size() == 1, 5000));

            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
            // The condition is always false, so this just waits the full second for background
            // work and ignores the result.
            SdkServer.idleUntil(() -> false, 1000);
            assertTrue(server.bodies("/track/report").isEmpty());
            // Six nulls, one for each entry of APTrackTest.FLAGS in order.
            assertEquals(Arrays.asList(null, null, null, null, null, null), APTrackTest.startedKeys(context));
        } finally {
            server.stop();
        }
    }
}
