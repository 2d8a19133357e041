/*
 * Drives the debug flow end to end against a local SdkServer. setUp launches the game with
 * debug_mode forced on and waits for the debug notification. The test then follows the
 * notification's content intent to the info screen, the module grid, the ad slot list and the run
 * screen, where it loads a banner and loads and shows an interstitial. Robolectric builds each
 * screen from the Intent the previous click started, because a click only queues that Intent. The
 * static helpers are also called by DebugDevicesTest.
 */
package com.ap.android.trunk.sdk.core;

import static com.ap.sdk.unitywrapper.GameHost.byId;
import static com.ap.sdk.unitywrapper.GameHost.dialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ap.android.trunk.sdk.ad.activity.APADDebugActvity;
import com.ap.android.trunk.sdk.ad.activity.APADDebugRunActivity;
import com.ap.android.trunk.sdk.core.activity.APCoreDebugActivity;
import com.ap.sdk.unitywrapper.GameHost;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import sdkserver.SdkServer;

/** Debug mode from CoreConfig, its notification and the three debug screens down to a loaded ad. */
@RunWith(RobolectricTestRunner.class)
public class DebugModeTest {
    private GameHost host;
    private SdkServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        host = new GameHost();
        // server and app come from the host, so the assertions look at the same server and
        // Application the game uses.
        server = host.server;
        app = host.app;
        startInDebugMode(host);
    }

    @After
    public void tearDown() {
        // Runs after every test, so each test starts with a fresh server.
        server.stop();
    }

    @Test
    public void notificationLeadsToABannerAndAnInterstitialLoadedAndShownOnTheRunScreen() throws Exception {
        assertTrue(ShadowToast.getTextOfLatestToast().length() > 0);
        Notification notification = notification(app);
        // FLAG_ONGOING_EVENT marks a notification the user cannot swipe away.
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // getSavedIntent reads the Intent wrapped in the PendingIntent without firing it.
        Intent opened = Shadows.shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(APCoreDebugActivity.class.getName(), opened.getComponent().getClassName());

        Activity info = Robolectric.buildActivity(APCoreDebugActivity.class, opened).setup().get();
        assertEquals("appID: 1001", text(info, "appicplay_sdk_debug_appIDView"));
        assertEquals("channelID: 1", text(info, "appicplay_sdk_debug_channelIDView"));
        assertEquals("package: " + app.getPackageName(), text(info, "appicplay_sdk_debug_pkgView"));
        AdapterView<?> modules = byId(info, "appicplay_sdk_debug_moduleGridView");
        // clickItem gives back the Intent the click queued, and the next screen is built from that
        // Intent.
        Activity slots = Robolectric.buildActivity(APADDebugActvity.class, clickItem(info, modules, "ad")).setup().get();

        AdapterView<?> slotList = byId(slots, "slotIDView");
        List<String> listed = new ArrayList<>();
        // Each label has the form "type: slot", for example "banner: banner_home".
        for (int i = 0; i < slotList.getCount(); i++) {
            listed.add(slotList.getItemAtPosition(i).toString());
        }
        // The list has one entry per key in AdConfig's ad_mediation_config.ad_slots, so no slot is
        // dropped or repeated.
        assertEquals(server.config("AdConfig").getJSONObject("ad_mediation_config").getJSONObject("ad_slots").length(), listed.size());
        assertTrue(listed.contains("banner: banner_home") && listed.contains("interstitial: interstitial_level"));
        // The list must equal a sorted copy of itself. Because every label starts with its type,
        // this also groups slots by type: "banner: banner_home" sorts before "interstitial:
        // interstitial_level".
        List<String> byType = new ArrayList<>(listed);
        Collections.sort(byType);
        assertEquals(byType, listed);

        Intent runIntent = clickItem(slots, slotList, "banner: banner_home");
        assertEquals(APADDebugRunActivity.class.getName(), runIntent.getComponent().getClassName());
        Activity run = Robolectric.buildActivity(APADDebugRunActivity.class, runIntent).setup().get();
        // The title is built as "AD-" + type + "-" + slot.
        assertEquals("AD-banner-banner_home", text(run, "titleView"));
        // the video controls act on a shown native video: none before
        assertEquals(View.GONE, byId(run, "videoController").getVisibility());
        byId(run, "loadBtn").performClick();
        // The loop idles until the log shows the success line, failing after 10 seconds.
        assertTrue(SdkServer.idleUntil(() -> text(run, "logView").contains("success: banner_home"), 10000));
        ViewGroup banner = byId(run, "bannerContainerView");
        // The container's first child holds the banner views once the load succeeded, so at least
        // one child means something was rendered.
        assertTrue(((ViewGroup) banner.getChildAt(0)).getChildCount() > 0);

        Activity interstitial = Robolectric.buildActivity(APADDebugRunActivity.class,
                clickItem(slots, slotList, "interstitial: interstitial_level")).setup().get();
        byId(interstitial, "loadBtn").performClick();
        // showBtn becomes enabled only after the load succeeds, so clicking it earlier would test
        // nothing.
        assertTrue(SdkServer.idleUntil(() -> byId(interstitial, "showBtn").isEnabled(), 10000));
        byId(interstitial, "showBtn").performClick();
        // The interstitial opens in a dialog, and its close view ends the show so the close
        // callback is logged.
        byId(dialog(), "appic_interstitial_closeView").performClick();
        // The log must match exactly, including line order. The first line uses a full-width colon
        // after "load", unlike the other lines.
        assertEquals("load：interstitial_level\nsuccess: interstitial_level\nshowSuccess: interstitial_level\n"
                + "currently showed platform: appicplay\nclose: interstitial_level\n", text(interstitial, "logView"));
    }

    /** The game's start with debug mode on in the server's CoreConfig, up to the debug notification. */
    public static void startInDebugMode(GameHost host) throws Exception {
        // The config is copied through its string form, and only the copy gets debug_mode 1 before
        // it is handed back to the server.
        host.server.setConfig("CoreConfig", new JSONObject(host.server.config("CoreConfig").toString()).put("debug_mode", 1));
        host.server.seed(host.app, UnityPlayerActivity.APP_INFO);
        host.launch("AdConfig");
        // Waits up to 20 seconds, because the notification appears only after the config has been
        // fetched and handled.
        assertTrue(SdkServer.idleUntil(() -> notification(host.app) != null, 20000));
    }

    /** The debug mode's notification, or null. */
    static Notification notification(Application app) {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Looks up the notification posted under id 72938, which is null until it has been posted.
        return Shadows.shadowOf(manager).getNotification(72938);
    }

    /** Clicks the item of the list that shows the text, and gives the Activity it started. */
    private static Intent clickItem(Activity activity, AdapterView<?> list, String item) {
        for (int i = 0; i < list.getCount(); i++) {
            // The first item whose toString equals the text is clicked, so duplicate labels would
            // always hit the first one.
            if (item.equals(list.getItemAtPosition(i).toString())) {
                list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
                // getNextStartedActivity takes the Intent off the queue, so a later call sees only
                // newer starts.
                Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
                assertNotNull(started);
                return started;
            }
        }
        // Reached only when no item's text matches.
        throw new AssertionError(item + " not listed");
    }

    public static String text(Activity activity, String name) {
        // The search starts at the decor view, so it covers the whole window.
        return text(activity.getWindow().getDecorView(), name);
    }

    public static String text(View root, String name) {
        // If the view with that name is not a TextView, the cast throws a ClassCastException.
        return ((TextView) byId(root, name)).getText().toString();
    }
}
