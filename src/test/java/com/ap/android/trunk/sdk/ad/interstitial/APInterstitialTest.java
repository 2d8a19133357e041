/*
 * Runs APInterstitial end to end on a launched GameHost. Each test loads an ad for one slot, waits
 * for the load result in AdEvents, shows the ad, drives the UI it shows, and checks both the
 * ordered callback strings and the report and track requests the host's server received. The image
 * ad is driven inside the latest Robolectric dialog. The video ad is driven inside the
 * APIVideoADActivity that show() starts, through its MediaPlayer shadow. Before each test setUp
 * launches the host with the "AdConfig" module config, and after each test tearDown stops that
 * host's server.
 */
package com.ap.android.trunk.sdk.ad.interstitial;

import static com.ap.sdk.unitywrapper.GameHost.byId;
import static com.ap.sdk.unitywrapper.GameHost.find;
import static com.ap.sdk.unitywrapper.GameHost.runUntil;
import static com.ap.sdk.unitywrapper.GameHost.startedActivity;
import static com.ap.sdk.unitywrapper.GameHost.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ap.android.trunk.sdk.ad.AdEvents;
import com.ap.android.trunk.sdk.ad.activity.APADViewActivity;
import com.ap.android.trunk.sdk.ad.activity.APIVideoADActivity;
import com.ap.android.trunk.sdk.ad.components.NativeVideoTextureView;
import com.ap.android.trunk.sdk.ad.video.APIncentivized;
import com.ap.sdk.unitywrapper.GameHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;

/** Interstitials over the SDK's own ad API, an image in its dialog and a video in its Activity. */
@RunWith(RobolectricTestRunner.class)
public class APInterstitialTest {
    /**
     * A new host per test; its activity is what the interstitials attach to, and its server
     * records every request the final checks look at.
     */
    private GameHost host;

    @Before
    public void setUp() throws Exception {
        host = new GameHost().launch("AdConfig");
    }

    @After
    public void tearDown() {
        host.server.stop();
    }

    @Test
    public void imageInterstitialShowsInItsDialogThenClicksAndCloses() throws Exception {
        AdEvents events = new AdEvents();
        APInterstitial interstitial = new APInterstitial(host.activity, "interstitial_level", events);
        interstitial.setPreferImageSize(600, 400);
        interstitial.loadInterstitial();
        // Loading is asynchronous, so the test waits for the first callback before reading it;
        // runUntil's boolean makes the test fail if none arrives.
        assertTrue(runUntil(() -> !events.isEmpty()));
        // Callbacks are recorded as "<callback> <slot>" strings in call order, so index 0 is the
        // load result and the later indices follow show, click and close.
        assertEquals("success interstitial_level", events.get(0));
        assertTrue(interstitial.isReady());

        // The show callback is read right away without waiting, which holds only if show() reports
        // it before returning.
        interstitial.show();
        assertEquals("show interstitial_level", events.get(1));
        // The interstitial's content and close button are looked up by resource name in the decor
        // view of the dialog it opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ViewGroup adContainer = byId(dialog.getWindow().getDecorView(), "appic_interstitial_adContainer");
        // The image arrives asynchronously, so the test waits until the container holds an
        // ImageView with a drawable before tapping it.
        assertTrue(runUntil(() -> adContainer.getChildCount() > 0 && find(adContainer, ImageView.class) != null
                && find(adContainer, ImageView.class).getDrawable() != null));
        // A tap reports "click" and also starts APADViewActivity for the landing page, which is
        // seen in the host activity's started intents.
        tap(adContainer.getChildAt(0));
        assertEquals("click interstitial_level", events.get(2));
        assertEquals(APADViewActivity.class.getName(),
                shadowOf(host.activity).getNextStartedActivity().getComponent().getClassName());

        View close = byId(dialog.getWindow().getDecorView(), "appic_interstitial_closeView");
        assertEquals(View.VISIBLE, close.getVisibility());
        // Closing dismisses the dialog and reports "close" at index 3.
        close.performClick();
        assertFalse(dialog.isShowing());
        assertEquals("close interstitial_level", events.get(3));

        // A shown ad is used up: showing again without a new load fails, with the message at index
        // 4.
        interstitial.show();
        assertEquals("showFailed interstitial_level not ready yet.", events.get(4));

        // Reports are sent in the background, so the test waits for the last ones (the click) and
        // then checks the earlier ones without waiting. Slot reports use the bare slot id, while
        // tracked events use the "ap_" placement.
        assertTrue(runUntil(() -> host.reported("slot_click", "interstitial_level")
                && host.tracked("click", "ap_interstitial_level")));
        for (String event : new String[]{"slot_request", "slot_fill", "slot_impression"}) {
            assertTrue(event, host.reported(event, "interstitial_level"));
        }
        assertTrue(host.tracked("fill", "ap_interstitial_level") && host.tracked("show", "ap_interstitial_level"));
    }

    @Test
    public void videoInterstitialPlaysToItsEndCardInItsActivityAndCloses() throws Exception {
        // the game has its rewarded video loaded, whose end card is a web page: this ad's is its own
        APIncentivized.setActivity(host.activity);
        assertTrue(runUntil(APIncentivized::isReady));
        AdEvents events = new AdEvents();
        APInterstitial interstitial = new APInterstitial(host.activity, "interstitial_video", events);
        interstitial.setPreferImageSize(600, 400);
        interstitial.loadInterstitial();
        assertTrue(runUntil(() -> !events.isEmpty()));
        assertEquals("success interstitial_video", events.get(0));

        interstitial.show();
        assertEquals("show interstitial_video", events.get(1));
        // startedActivity turns the intent that show() fired into a controller for the player
        // Activity.
        ActivityController<APIVideoADActivity> player = startedActivity(APIVideoADActivity.class);
        View screen = player.get().getWindow().getDecorView();
        NativeVideoTextureView video = find(screen, NativeVideoTextureView.class);
        // Playback has already started when the player Activity comes up.
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(video.mediaPlayer).getState());
        // what plays is the video the stand-in served, as cached
        File cached = new File(video.uri.getPath());
        // Comparing the length with the served media file checks that the whole file was written
        // under files/appic_video before it was played.
        assertEquals(new File(host.activity.getFilesDir(), "appic_video"), cached.getParentFile());
        assertEquals(new File("stubs/server/data/media/interstitial_video.mp4").length(), cached.length());
        // When the video ends, the standard portrait end card is shown and the texture view is
        // removed; no callback fires during playback, so the count stays at 2.
        assertTrue(runUntil(() -> byId(screen, "appic_ad_end_card_portstyle_standard") != null
                && byId(screen, "appic_ad_end_card_portstyle_standard").isShown()));
        assertEquals(null, find(screen, NativeVideoTextureView.class));
        assertEquals(2, events.size());

        // The close button lives in the player Activity; "close" is read only after that Activity
        // has gone through pause, stop and destroy.
        byId(player.get(), "appic_api_ad_video_close").performClick();
        assertTrue(player.get().isFinishing());
        player.pause().stop().destroy();
        assertEquals("close interstitial_video", events.get(2));

        // The test waits for the close track, the last one sent, and then checks the playback and
        // show events.
        assertTrue(runUntil(() -> host.tracked("close", "ap_interstitial_video")));
        for (String event : new String[]{"video_show", "video_complete", "show"}) {
            assertTrue(event, host.tracked(event, "ap_interstitial_video"));
        }
        assertTrue(host.reported("slot_video_start", "interstitial_video") && host.reported("slot_impression", "interstitial_video"));
    }
}
