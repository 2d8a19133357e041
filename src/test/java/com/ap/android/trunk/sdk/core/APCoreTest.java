/*
 * Starts the SDK while its server is down, then starts a server again on the same port and checks
 * that APCore still gets a token, so the core config is fetched again after the first network
 * error.
 */
package com.ap.android.trunk.sdk.core;

import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.ap.sdk.unitywrapper.GameHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class APCoreTest {

    @Test
    public void coreConfigIsLoadedAgainAfterANetworkError() throws Exception {
        GameHost host = new GameHost();
        int port = host.server.port();
        // The port is read before stopping, so the server can come back on the same address that
        // launch() uses.
        host.server.stop();

        host.launch();
        // The condition is never true; the call only lets about one second pass while requests
        // fail.
        SdkServer.idleUntil(() -> false, 1000);
        SdkServer server = SdkServer.start(port);
        try {
            // Moving the main looper's clock forward 3 s lets delayed work posted after the
            // failure run.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertTrue(SdkServer.idleUntil(() -> APCore.getToken() != null, 10000));
        } finally {
            server.stop();
        }
    }
}
