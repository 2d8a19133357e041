package com.ap.android.trunk.sdk.tick.outer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ap.android.trunk.sdk.core.utils.ConfigHandler;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import sdkserver.SdkServer;

/** J5: the landing-page JS comes from the URL TickConfig names, the built-in one until then. */
@RunWith(RobolectricTestRunner.class)
public class TickConfigHandlerTest {

    @Test
    public void returnsBuiltInUntilTheConfiguredJsIsDownloaded() throws Exception {
        SdkServer server = SdkServer.start();
        try {
            final Context context = RuntimeEnvironment.getApplication();
            server.seed(context, UnityPlayerActivity.APP_INFO);
            Robolectric.buildActivity(UnityPlayerActivity.class).setup();
            assertTrue(SdkServer.idleUntil(() -> ConfigHandler.getConfig(context, "TickConfig").isNotEmpty(), 20000));

            String builtIn = TickConfigHandler.getTJsClearFunction(context);
            assertTrue(builtIn.contains(".pangolin"));
            String served = new String(Files.readAllBytes(new File("stubs/server/data/clear.js").toPath()), "utf-8");
            assertTrue(SdkServer.idleUntil(() -> !server.bodies("/static/clear.js").isEmpty()
                    && !TickConfigHandler.getTJsClearFunction(context).equals(builtIn), 10000));
            assertEquals(served, TickConfigHandler.getTJsClearFunction(context));
        } finally {
            server.stop();
        }
    }
}
