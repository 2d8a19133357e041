package com.ap.android.trunk.sdk.core.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import com.ap.android.trunk.sdk.core.APCore;
import com.ap.android.trunk.sdk.core.track.store.TrackStorage;
import com.ap.android.trunk.sdk.core.utils.ConfigHandler;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.Collections;

import sdkserver.SdkServer;

/** Tracked events are kept when their code is wanted and reported after the configured interval. */
@RunWith(RobolectricTestRunner.class)
public class APTrackTest {

    @Test
    public void wantedEventsAreStoredAndReported() throws Exception {
        SdkServer server = SdkServer.start();
        try {
            final Context context = RuntimeEnvironment.getApplication();
            server.config("TrackingConfig").put("tracking_status_code", new JSONArray().put(200));
            server.seed(context, UnityPlayerActivity.APP_INFO);
            Robolectric.buildActivity(UnityPlayerActivity.class).setup();
            assertTrue(SdkServer.idleUntil(() -> ConfigHandler.getConfig(context, "TrackingConfig").isNotEmpty(), 20000));

            CoreUtils.track(context, "ad", 500, null, 1L);
            CoreUtils.track(context, "ad", 200, Collections.<String, Object>singletonMap("slot", "s1"), 2L);
            assertTrue(SdkServer.idleUntil(() -> TrackStorage.load(context).size() == 1, 5000));

            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            assertTrue(SdkServer.idleUntil(() -> !server.bodies("/track/report").isEmpty()
                    && TrackStorage.load(context).isEmpty(), 10000));
            JSONArray tracks = server.bodies("/track/report").get(0).getJSONArray("tracks");
            assertEquals(1, tracks.length());
            assertEquals("200", tracks.getJSONObject(0).getString("code"));
            JSONObject payload = new JSONObject(tracks.getJSONObject(0).getString("payload"));
            assertEquals("s1", payload.getString("slot"));
            assertEquals(APCore.getToken(), payload.getString("token"));
        } finally {
            server.stop();
        }
    }
}
