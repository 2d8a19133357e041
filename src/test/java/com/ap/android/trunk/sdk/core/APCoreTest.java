package com.ap.android.trunk.sdk.core;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.Duration;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class APCoreTest {

    @Test
    public void coreConfigIsLoadedAgainAfterANetworkError() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SdkServer down = SdkServer.start();
        int port = down.port();
        down.seed(context, UnityPlayerActivity.APP_INFO);
        down.stop();

        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        SdkServer.idleUntil(() -> false, 1000);
        SdkServer server = SdkServer.start(port);
        try {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertTrue(SdkServer.idleUntil(() -> APCore.getToken() != null, 10000));
        } finally {
            server.stop();
        }
    }
}
