package com.ap.android.trunk.sdk.core.receiver;

import static com.ap.android.trunk.sdk.core.DebugModeTest.text;
import static com.ap.sdk.unitywrapper.GameHost.byId;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;

import com.ap.android.trunk.sdk.core.DebugModeTest;
import com.ap.android.trunk.sdk.core.activity.APCoreDebugActivity;
import com.ap.android.trunk.sdk.core.utils.ConfigHandler;
import com.ap.android.trunk.sdk.core.utils.LogUtils;
import com.ap.sdk.unitywrapper.GameHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import sdkserver.SdkServer;

/** The schemes of the DebugReceiver that debug mode registers at the start. */
@RunWith(RobolectricTestRunner.class)
public class DebugReceiverTest {
    private GameHost host;
    private Application app;

    @Before
    public void setUp() throws Exception {
        host = new GameHost();
        app = host.app;
        // Debug mode must be on before any broadcast, since it registers the receiver under test.
        DebugModeTest.startInDebugMode(host);
    }

    @After
    public void tearDown() {
        host.server.stop();
    }

    @Test
    public void displayShowsTheStoredConfigLogSwitchesTheLogDebugOpensTheDebugScreen() throws Exception {
        String config = ConfigHandler.getConfig(app, "CoreConfig").toString();
        broadcast("display://CoreConfig");
        // Without overlay permission, the display scheme only starts the system's
        // overlay-permission screen.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Shadows.shadowOf(app).getNextStartedActivity().getAction());

        ShadowSettings.setCanDrawOverlays(true);
        broadcast("display://CoreConfig");
        WindowManager windows = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        List<View> overlays = ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews();
        // The newest overlay is the last view the window manager holds.
        View overlay = overlays.get(overlays.size() - 1);
        assertEquals("CoreConfig", text(overlay, "ap_sdk_titleView"));
        assertEquals(config, text(overlay, "ap_sdk_textView"));
        byId(overlay, "ap_sdk_textView").performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The overlay shows the config's toString, but the click copies the toString of its config
        // object instead, so the two checks compare different forms.
        assertEquals(ConfigHandler.getConfig(app, "CoreConfig").getConfigObject().toString(),
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        byId(overlay, "ap_sdk_closeBtn").performClick();
        // The close button removes the overlay from the window manager.
        assertFalse(((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews().contains(overlay));

        broadcast("log://true");
        List<String> watched = Collections.synchronizedList(new ArrayList<String>());
        LogUtils.setLogWatcher(watched::add);
        LogUtils.i("DebugReceiverTest", "on");
        // The watcher is cleared before asserting, so later log lines cannot reach the list; each
        // received line has the form "-[tag]:\tmessage".
        LogUtils.setLogWatcher(null);
        assertTrue(watched.toString(), watched.toString().contains("-[DebugReceiverTest]:\ton"));
        broadcast("log://false");
        LogUtils.i("DebugReceiverTest", "off");
        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DebugReceiverTest")) {
            logged.add(item.msg);
        }
        assertEquals(Collections.singletonList("on"), logged);

        broadcast("debug://");
        // The debug scheme starts APCoreDebugActivity by class name.
        assertEquals(APCoreDebugActivity.class.getName(), Shadows.shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** What a developer's adb broadcast to the app's package does. */
    private void broadcast(String uri) throws Exception {
        // Zeroed before every send, so each broadcast starts from the same receiver state, however
        // close together the sends are.
        DebugReceiver.lastReceiveTime = 0;
        // The intent's action is the package name and its data is the scheme URI.
        app.sendBroadcast(new Intent(app.getPackageName(), Uri.parse(uri)));
        // The condition is never true, so this idles for the full 100 ms and gives the receiver
        // time to act before the caller asserts.
        SdkServer.idleUntil(() -> false, 100);
    }

}
