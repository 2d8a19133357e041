/*
 * Follows a download ad from the click to the install. The test clicks banner_app and confirms the
 * dialog, then waits for the in-progress notification and the completion notification naming Trade
 * Game. It checks the install intent, the single AdDatabase row with its APK file and package, and
 * the download tracking and conversions. A PACKAGE_ADDED broadcast must then remove the row,
 * delete the APK, and send the install tracking and conversion. The static helpers clickBannerAd,
 * confirm and dialogView are shared with DeepLinkClickTest.
 */
package com.ap.android.trunk.sdk.ad.banner;

import static com.ap.sdk.unitywrapper.GameHost.byId;
import static com.ap.sdk.unitywrapper.GameHost.find;
import static com.ap.sdk.unitywrapper.GameHost.runUntil;
import static com.ap.sdk.unitywrapper.GameHost.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;

import com.ap.android.trunk.sdk.ad.AdEvents;
import com.ap.android.trunk.sdk.ad.database.AdDatabase;
import com.ap.android.trunk.sdk.ad.database.DownloadItem;
import com.ap.sdk.unitywrapper.GameHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

import sdkserver.SdkServer;

/** A click on an own-API download ad: its APK through DownloadService, to the install and its reports. */
@RunWith(RobolectricTestRunner.class)
public class DownloadClickTest {
    private GameHost host;
    private Application app;

    @Before
    public void setUp() throws Exception {
        host = new GameHost().launch("AdConfig");
        app = host.app;
    }

    @After
    public void tearDown() {
        host.server.stop();
    }

    @Test
    public void downloadAdInstallsItsApkAndReportsEachStep() throws Exception {
        // clickBannerAd returns the tapped view, but the rest of this test only needs the download
        // it starts.
        clickBannerAd(host.activity, "banner_app");
        confirm(true); // on mobile data
        assertTrue(runUntil(() -> notification("下载中") != null, 10000));
        // Allows 15 seconds for the whole APK to arrive before the completion notification
        // appears.
        assertTrue(runUntil(() -> notification("《Trade Game》下载完成") != null, 15000));

        // The install intent is started from the application context, so it is read from the app's
        // shadow, not the activity's.
        Intent install = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is handed over as a content URI, not a file path.
        assertEquals("content", install.getData().getScheme());
        // Exactly one download row is expected for the one click.
        assertTrue(SdkServer.idleUntil(() -> rows().size() == 1, 5000));
        DownloadItem row = rows().get(0);
        File apk = new File(row.file);
        // The APK must exist as a file inside a folder named appicsdk_download.
        assertTrue(apk.isFile() && apk.getParentFile().getName().equals("appicsdk_download"));
        assertEquals("com.example.tradegame", row.pkg);
        assertTrue(SdkServer.idleUntil(() -> tracked("download_start") && tracked("download_complete"), 5000));
        // Conversions "5" and "7" must both carry the click id stored in the row.
        assertTrue(SdkServer.idleUntil(() -> converted("5", row.clickId) && converted("7", row.clickId), 5000));

        // Announces the package as installed, as the system would after the install.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.tradegame")));
        // The row is removed and its APK deleted in response to the broadcast.
        assertTrue(runUntil(() -> rows().isEmpty(), 5000));
        assertFalse(apk.exists());
        // After the install, tracking event install and conversion "6" follow for the same click
        // id.
        assertTrue(SdkServer.idleUntil(() -> tracked("install") && converted("6", row.clickId), 5000));
    }

    /** Loads the slot's banner, clicks its ad and returns the clicked view. */
    static View clickBannerAd(Activity activity, String slot) throws Exception {
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        AdEvents events = new AdEvents();
        new APBanner(activity, slot, events).loadBanner(container);
        assertTrue(SdkServer.idleUntil(() -> find(container, "Trade Game") != null, 10000));
        // Same layout assumption as the banner test: the ad view is the title's grandparent.
        View adView = (View) find(container, "Trade Game").getParent().getParent();
        tap(adView);
        // Comparing the whole list ensures exactly success then click were heard, nothing more.
        assertEquals("[success " + slot + ", click " + slot + "]", events.toString());
        return adView;
    }

    /** Answers the confirm dialog the click showed. */
    static void confirm(boolean ok) throws Exception {
        // Waits until a dialog with the confirm's OK button is showing.
        assertTrue(SdkServer.idleUntil(() -> dialogView("appic_ad_confirm_dialog_okBtn") != null, 5000));
        // The dialog is captured before the click, so the check below tests that this dialog was
        // closed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialogView(ok ? "appic_ad_confirm_dialog_okBtn" : "appic_ad_confirm_dialog_cancelBtn").performClick();
        assertFalse(dialog.isShowing());
    }

    static View dialogView(String id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null when no dialog was shown or the latest one is dismissed, which keeps
        // confirm's wait polling.
        return dialog == null || !dialog.isShowing() ? null
                : byId(dialog.getWindow().getDecorView(), id);
    }

    /**
     * Scans every posted notification for the first whose title matches exactly, or returns null.
     */
    private Notification notification(String title) {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification notification : Shadows.shadowOf(manager).getAllNotifications()) {
            if (title.equals(notification.extras.getString(Notification.EXTRA_TITLE))) {
                return notification;
            }
        }
        return null;
    }

    /**
     * All download rows the SDK's database holds.
     */
    private static List<DownloadItem> rows() {
        return AdDatabase.getInstance().getAll();
    }

    private boolean tracked(String event) {
        // Tracking events are matched to the banner_app slot's placement, ap_banner_app.
        return host.tracked(event, "ap_banner_app");
    }

    private boolean converted(String action, String clickId) {
        // Matches a received /ad/conversion body whose action and click fields have these values.
        return host.received("/ad/conversion", "action", action, "click", clickId);
    }
}
