/*
 * Launches the game with TickConfig fetched and checks what getTJsClearFunction returns. First it
 * returns the built-in script. Once the server has served /static/clear.js, it returns that file's
 * exact text. The expected text is read from the same file the test server serves.
 */
package com.ap.android.trunk.sdk.tick.outer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ap.sdk.unitywrapper.GameHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import sdkserver.SdkServer;

/** The landing-page JS comes from the URL TickConfig names, the built-in one until then. */
@RunWith(RobolectricTestRunner.class)
public class TickConfigHandlerTest {

    @Test
    public void returnsBuiltInUntilTheConfiguredJsIsDownloaded() throws Exception {
        GameHost host = new GameHost();
        SdkServer server = host.server;
        try {
            final Context context = host.launch("TickConfig").app;

            // Read straight after launch, before the download has finished.
            String builtIn = TickConfigHandler.getTJsClearFunction(context);
            assertTrue(builtIn.contains(".pangolin"));
            // The file is read as UTF-8 from a path relative to the working directory.
            String served = new String(Files.readAllBytes(new File("stubs/server/data/clear.js").toPath()), "utf-8");
            // Both conditions must hold within 10 seconds: the request reached the server, and the
            // returned script has changed.
            assertTrue(SdkServer.idleUntil(() -> !server.bodies("/static/clear.js").isEmpty()
                    && !TickConfigHandler.getTJsClearFunction(context).equals(builtIn), 10000));
            assertEquals(served, TickConfigHandler.getTJsClearFunction(context));
        } finally {
            server.stop();
        }
    }
}
