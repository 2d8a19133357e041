/*
 * Makes an app appear installed that handles the tradegame scheme, then clicks the banner_deeplink
 * ad. Cancelling the confirm dialog must start nothing. A second tap followed by OK must start a
 * VIEW intent carrying the ad's deep link. The click and dialog helpers come from
 * DownloadClickTest.
 */
package com.ap.android.trunk.sdk.ad.banner;

import static com.ap.android.trunk.sdk.ad.banner.DownloadClickTest.clickBannerAd;
import static com.ap.android.trunk.sdk.ad.banner.DownloadClickTest.confirm;
import static com.ap.android.trunk.sdk.ad.banner.DownloadClickTest.dialogView;
import static com.ap.sdk.unitywrapper.GameHost.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import com.ap.sdk.unitywrapper.GameHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** A click on an own-API deep-link ad opens the installed app, after the confirm its slot asks for. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkClickTest {

    @Test
    public void deepLinkAdOpensItsAppOnlyAfterTheConfirm() throws Exception {
        GameHost host = new GameHost().launch("AdConfig");
        try {
            Application app = host.app;
            Activity activity = host.activity;
            // the app the ad links to is installed
            ComponentName tradeGame = new ComponentName("com.example.tradegame", "com.example.tradegame.MainActivity");
            // Registering the activity and then a VIEW/BROWSABLE filter for the tradegame scheme
            // lets the Robolectric package manager resolve the ad's deep link to it.
            Shadows.shadowOf(app.getPackageManager()).addActivityIfNotPresent(tradeGame);
            IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            filter.addCategory(Intent.CATEGORY_BROWSABLE);
            filter.addDataScheme("tradegame");
            Shadows.shadowOf(app.getPackageManager()).addIntentFilterForActivity(tradeGame, filter);

            // This drops the intent that launched the game, so the next started activity read
            // below can only come from the ad.
            Shadows.shadowOf(app).clearNextStartedActivities(); // the game's own start
            View adView = clickBannerAd(activity, "banner_deeplink");
            // The confirm message names the linked app.
            assertEquals("Open Trade Game?", ((TextView) dialogView("appic_ad_confirm_dialog_msgView")).getText().toString());
            confirm(false);
            // Cancel starts nothing.
            assertNull(Shadows.shadowOf(activity).getNextStartedActivity());

            // Tapping the same ad view again brings the confirm dialog back.
            tap(adView);
            confirm(true);
            Intent opened = Shadows.shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertEquals("tradegame://portfolio?from=ad", opened.getDataString());
        } finally {
            host.server.stop();
        }
    }
}
