package com.ap.android.trunk.sdk.core.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import com.ap.android.trunk.sdk.core.track.store.TrackStorage;
import com.ap.android.trunk.sdk.core.utils.ConfigHandler;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.Arrays;

import sdkserver.SdkServer;

/** J3 with "tracking" off: whatever the other flags say, no analytics SDK starts and nothing is reported. */
@RunWith(RobolectricTestRunner.class)
public class APTrackOffTest {

    @Test
    public void trackingOffStartsAndReportsNothing() throws Exception {
        SdkServer server = SdkServer.start();
        try {
            final Context context = RuntimeEnvironment.getApplication();
            JSONObject config = server.config("TrackingConfig").put("tracking", 0);
            for (String flag : APTrackTest.FLAGS) {
                config.put(flag, 1);
            }
            server.seed(context, UnityPlayerActivity.APP_INFO);
            Robolectric.buildActivity(UnityPlayerActivity.class).setup();
            assertTrue(SdkServer.idleUntil(() -> ConfigHandler.getConfig(context, "TrackingConfig").isNotEmpty(), 20000));
            CoreUtils.track(context, "ad", 200, null, 1L);
            assertTrue(SdkServer.idleUntil(() -> TrackStorage.load(context).size() == 1, 5000));

            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
            SdkServer.idleUntil(() -> false, 1000);
            assertTrue(server.bodies("/track/report").isEmpty());
            assertEquals(Arrays.asList(null, null, null, null, null, null), APTrackTest.startedKeys(context));
        } finally {
            server.stop();
        }
    }
}
