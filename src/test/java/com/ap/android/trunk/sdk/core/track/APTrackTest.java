package com.ap.android.trunk.sdk.core.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.IActivityHandler;
import com.ap.android.trunk.sdk.core.APCore;
import com.ap.android.trunk.sdk.core.track.crash.ly.count.android.sdk.Countly;
import com.ap.android.trunk.sdk.core.track.store.TrackStorage;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.sdk.unitywrapper.GameHost;
import com.appsflyer.AppsFlyerProperties;
import com.ss.android.common.applog.TeaAgent;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.utils.UMUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import sdkserver.SdkServer;

/**
 * With every flag of TrackingConfig on, each analytics SDK is started with the key its config
 * names, and tracked events are kept when their code is wanted and reported after the interval;
 * the report removes only the events it sent.
 */
@RunWith(RobolectricTestRunner.class)
public class APTrackTest {
    static final String[] FLAGS = {"tracking_bug", "tracking_um", "tracking_td", "tracking_appsflyer", "tracking_aj", "tracking_tt"};

    @Test
    public void flaggedSdksStartWithTheirKeysAndWantedEventsAreReported() throws Exception {
        GameHost host = new GameHost();
        SdkServer server = host.server;
        try {
            final Context context = host.app;
            JSONObject config = server.config("TrackingConfig").put("tracking_status_code", new JSONArray().put(200));
            for (String flag : FLAGS) {
                config.put(flag, 1);
            }
            host.launch("TrackingConfig");
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Arrays.asList(config.getString("tracking_bug_server") + " " + config.getString("tracking_bug_key"), config.getString("tracking_um_id"),
                    config.getString("tracking_td_id"), config.getString("tracking_appsflyer_id"), config.getString("tracking_aj_app_token"),
                    config.getString("tracking_tt_name") + " " + config.getString("tracking_tt_app_id")), startedKeys(context));

            CoreUtils.track(context, "ad", 500, null, 1L);
            CoreUtils.track(context, "ad", 200, Collections.<String, Object>singletonMap("slot", "s1"), 2L);
            assertTrue(SdkServer.idleUntil(() -> TrackStorage.load(context).size() == 1, 5000));

            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            // an event stored while the report is on its way, its answer not yet handled, stays
            awaitOffMainLooper(() -> !server.bodies("/track/report").isEmpty());
            CoreUtils.track(context, "ad", 200, null, 3L);
            awaitOffMainLooper(() -> TrackStorage.load(context).size() == 2);
            assertTrue(SdkServer.idleUntil(() -> TrackStorage.load(context).size() == 1, 10000));
            assertEquals("3", TrackStorage.load(context).get(0).timestamp);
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

    /** Waits, without running the main looper, until the background work has done what is asked. */
    private static void awaitOffMainLooper(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(20)) {
            assertTrue(System.currentTimeMillis() < end);
        }
    }

    /** The key each analytics SDK was started with, in the order of FLAGS; null where it did not start. */
    static List<String> startedKeys(Context context) throws Exception {
        Countly countly = Countly.sharedInstance();
        Object adjust = field(Adjust.getDefaultInstance(), "activityHandler");
        Object tea = field(TeaAgent.class, "config");
        return Arrays.asList(
                field(countly, "appKey") == null ? null : field(countly, "serverUrl") + " " + field(countly, "appKey"),
                UMConfigure.getInitStatus() ? UMUtils.getAppkey(context) : null,
                (String) field(TCAgent.class, "appId"),
                AppsFlyerProperties.getInstance().getString(AppsFlyerProperties.AF_KEY),
                adjust == null ? null : ((IActivityHandler) adjust).getAdjustConfig().appToken,
                tea == null ? null : field(tea, "appName") + " " + field(tea, "aid"));
    }

    /** A field of an object, or a static one of a class, as the SDK or its stand-in keeps it. */
    private static Object field(Object owner, String name) throws Exception {
        Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner instanceof Class ? null : owner);
    }
}
