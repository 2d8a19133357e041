/*
 * Checks the SDK start. APSDK.init on a bare Activity fetches nothing and leaves the SDK
 * uninitialized. After the host's launch, CoreConfig is fetched first, APCore holds the app id and
 * the newest token the server issued, and the later module config requests carry that token. A
 * remote load of TickConfig whose MD5 has not changed ends in localConfigUpToDate and keeps the
 * stored MD5. configTypes() lists the config types in the order they were posted to /gate/cfg.
 */
package com.ap.android.trunk.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.ap.android.trunk.sdk.core.utils.ConfigHandler;
import com.ap.android.trunk.sdk.core.utils.ConfigLoadListener;
import com.ap.sdk.unitywrapper.GameHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import sdkserver.SdkServer;

/** The SDK start, from the game's launcher Activity. */
@RunWith(RobolectricTestRunner.class)
public class APSDKTest {
    private GameHost host;
    private SdkServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        host = new GameHost();
        server = host.server;
        context = host.app;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void initFetchesCoreConfigTokenAndModuleConfigs() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Initializing from a plain Activity with this key starts nothing: the SDK stays
        // uninitialized and no config request is posted.
        APSDK.init(activity, "a-b-c");
        SdkServer.idleUntil(() -> false, 300);
        assertFalse(APCore.isSdkInit());
        assertTrue(server.bodies("/gate/cfg").isEmpty());

        host.launch("TrackingConfig", "TickConfig");
        assertTrue(configTypes().contains("TickConfig") && configTypes().contains("TrackingConfig"));

        assertTrue(APCore.isSdkInit());
        assertEquals("1001", APCore.getAppID());
        assertEquals(server.tokens.get(server.tokens.size() - 1), APCore.getToken());
        assertEquals("CoreConfig", configTypes().get(0));
        // The stored core config's MD5 is no longer "seed", so the fetched config replaced the one
        // stored before.
        assertFalse("seed".equals(ConfigHandler.getConfig(context, "CoreConfig").getConfigMD5()));
        // module config requests carry the token
        assertEquals(APCore.getToken(), server.bodies("/gate/cfg").get(configTypes().indexOf("TickConfig")).getString("token"));

        // an unchanged md5 keeps the local config as up to date
        final List<String> results = new ArrayList<>();
        String md5 = ConfigHandler.getConfig(context, "TickConfig").getConfigMD5();
        // Only one of the three listener callbacks is expected; the list records which one came.
        ConfigHandler.loadRemoteConfig(context, "TickConfig", new ConfigLoadListener() {
            public void loadConfigSuccess(String config) {
                results.add("success");
            }

            public void loadConfigFail(String cause) {
                results.add("fail");
            }

            public void localConfigUpToDate() {
                results.add("upToDate");
            }
        });
        assertTrue(SdkServer.idleUntil(() -> !results.isEmpty(), 10000));
        assertEquals("upToDate", results.get(0));
        assertEquals(md5, ConfigHandler.getConfig(context, "TickConfig").getConfigMD5());
    }

    /**
     * Gives the config_type of each /gate/cfg request body in the order they arrived; a body
     * without one gives "".
     */
    private List<String> configTypes() {
        List<String> types = new ArrayList<>();
        for (org.json.JSONObject body : server.bodies("/gate/cfg")) {
            types.add(body.optString("config_type"));
        }
        return types;
    }
}
