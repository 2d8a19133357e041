/*
 * Checks that the debug notification is posted only when CoreConfig has debug_mode set and this
 * device's ID is one of debug_devices. The test fixes the device ID through the Robolectric
 * telephony shadow, then saves three configs in turn. After each save it calls
 * showDebugNotification and reads the notification back through the helper in DebugModeTest.
 */
package com.ap.android.trunk.sdk.core;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.ap.android.trunk.sdk.core.utils.ConfigHandler;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Who gets debug mode: debug_mode on, and this device's IMEI listed in debug_devices. */
@RunWith(RobolectricTestRunner.class)
public class DebugDevicesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void debugModeNeedsTheFlagAndThisDeviceListed() throws Exception {
        APCore.setContext(app);
        // The permission is granted and the device ID is set before any config is saved, so every
        // case below compares against the same ID, 860000000000001.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Shadows.shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");

        // Nothing here cancels the notification, so the two null cases must run before the case
        // that posts it. Flag 0 with an empty list posts nothing, flag 1 listing only a different
        // ID posts nothing, and flag 1 with this ID added posts it.
        assertNull(notificationWith(0, new JSONArray()));
        assertNull(notificationWith(1, new JSONArray().put("860000000000002")));
        assertNotNull(notificationWith(1, new JSONArray().put("860000000000002").put("860000000000001")));
    }

    private Notification notificationWith(int debugMode, JSONArray devices) throws Exception {
        // Each call overwrites the whole of CoreConfig, so the cases never mix values.
        ConfigHandler.saveConfig(app, "CoreConfig", new JSONObject().put("debug_mode", debugMode).put("debug_devices", devices), "md5");
        APCore.showDebugNotification();
        return DebugModeTest.notification(app);
    }
}
