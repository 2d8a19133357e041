/*
 * Runs APNative on a launched GameHost whose content view is a FrameLayout, so ad views sit in a
 * real window and can be tapped. The template test reads the loaded ad's fields and clicks the
 * view built by getExposureView. It then resumes the game to end the landing page. The RAW test
 * gets no view from the ad and clicks a view the game registers. The video test drives
 * APNativeVideoController and checks each step on the MediaPlayer shadow until the end card shows.
 * Every test checks its AdEvents strings and the server's report and track requests.
 */
package com.ap.android.trunk.sdk.ad.nativ;

import static com.ap.sdk.unitywrapper.GameHost.byId;
import static com.ap.sdk.unitywrapper.GameHost.find;
import static com.ap.sdk.unitywrapper.GameHost.runUntil;
import static com.ap.sdk.unitywrapper.GameHost.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.FrameLayout;

import com.ap.android.trunk.sdk.ad.AdEvents;
import com.ap.android.trunk.sdk.ad.activity.APADViewActivity;
import com.ap.android.trunk.sdk.ad.components.NativeVideoTextureView;
import com.ap.sdk.unitywrapper.GameHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Native ads over the SDK's own ad API, TEMPLATE and RAW, and a video ad with its controller. */
@RunWith(RobolectricTestRunner.class)
public class APNativeTest {
    private GameHost host;
    /**
     * The game's own view: ad views are added to it, and in the RAW test it is the view registered
     * for clicks.
     */
    private FrameLayout container;

    @Before
    public void setUp() throws Exception {
        host = new GameHost().launch("AdConfig");
        container = new FrameLayout(host.activity);
        host.activity.setContentView(container);
    }

    @After
    public void tearDown() {
        host.server.stop();
    }

    @Test
    public void templateAdShowsItsViewThenClicksAndClosesOnReturn() throws Exception {
        AdEvents events = new AdEvents();
        APNative ad = new APNative(host.activity, "native_feed", events);
        ad.loadNative();
        assertTrue(runUntil(() -> !events.isEmpty()));
        assertEquals("success native_feed", events.get(0));
        // The title, description, icon and action text come from the server's response for
        // native_feed; the icon URL is built from server.base(), so it matches whatever port the
        // server has.
        assertEquals("OrderBook Pro", ad.getTitle());
        assertEquals("Every trade, one tap away", ad.getDesc());
        assertEquals(host.server.base() + "media/orderbook_icon.png", ad.getIconUrl());
        assertEquals("查看详情", ad.getActionText());
        assertFalse(ad.isVideoTypeAD());

        // The template view is added to the container before show(), so the ad is on screen when
        // its impression is counted.
        View adView = ad.getExposureView(container, 300);
        container.addView(adView);
        ad.show();
        tap(adView);
        assertEquals("click native_feed", events.get(1));
        assertEquals(APADViewActivity.class.getName(),
                shadowOf(host.activity).getNextStartedActivity().getComponent().getClassName());
        // the landing page covers the game, which comes back when it closes
        host.game.pause().resume();
        // Pausing and resuming the game's activity plays the return from the landing page; the ad
        // reports "close" on that return.
        assertEquals("close native_feed", events.get(2));

        assertTrue(runUntil(() -> host.reported("slot_click", "native_feed") && host.tracked("click", "ap_native_feed")));
        for (String event : new String[]{"slot_request", "slot_fill", "slot_impression"}) {
            assertTrue(event, host.reported(event, "native_feed"));
        }
        assertTrue(host.tracked("show", "ap_native_feed"));
    }

    @Test
    public void rawAdTakesTheGamesOwnViewForItsClicks() throws Exception {
        AdEvents events = new AdEvents();
        APNative ad = new APNative(host.activity, "native_feed", events);
        ad.setPattern(APNativePattern.RAW);
        ad.loadNative();
        assertTrue(runUntil(() -> !events.isEmpty()));
        assertEquals("success native_feed", events.get(0));
        // In the RAW pattern the ad builds no view of its own, so getExposureView returns null.
        assertNull(ad.getExposureView(container, 300));

        // Registering the container makes taps on the game's view count as ad clicks.
        ad.registerViewForInteraction(container);
        ad.show();
        tap(container);
        assertEquals("click native_feed", events.get(1));
        assertTrue(runUntil(() -> host.reported("slot_impression", "native_feed")));
    }

    @Test
    public void videoAdPlaysUnderItsControllerToItsEndCard() throws Exception {
        AdEvents events = new AdEvents();
        APNative ad = new APNative(host.activity, "native_video", events);
        ad.loadNative();
        assertTrue(runUntil(() -> !events.isEmpty()));
        assertEquals("success native_video", events.get(0));
        assertTrue(ad.isVideoTypeAD());
        container.addView(ad.getExposureView(container, 300));
        ad.show();

        APNativeVideoController controller = ad.getVideoController();
        controller.play(false);
        // The result is ignored; the call only lets queued work run before the player's view is
        // looked up.
        runUntil(() -> true);
        MediaPlayer player = find(container, NativeVideoTextureView.class).mediaPlayer;
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        controller.mute();
        // Mute and unmute set the volume to 0 and 1, read here from the shadow's left channel.
        assertEquals(0f, shadowOf(player).getLeftVolume(), 0);
        controller.unmute();
        assertEquals(1f, shadowOf(player).getLeftVolume(), 0);
        // Pause and play change the player state at once, with no wait between the call and the
        // check.
        controller.pause();
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(player).getState());
        controller.play(false);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());

        // The video plays to its end; the completion callback carries no slot id.
        assertTrue(runUntil(() -> events.contains("videoShowCompleted")));
        View endCard = byId(container, "appic_ad_end_card_portstyle_rich");
        assertTrue(endCard.isShown());
        assertNull(find(container, NativeVideoTextureView.class));
        // At least one countdown callback was counted while the video played.
        assertTrue(events.countdowns.get() > 0);

        // The test waits for the completion reports, then checks the pause and resume tracks
        // caused by the controller calls above.
        assertTrue(runUntil(() -> host.reported("slot_video_complete", "native_video")
                && host.tracked("video_complete", "ap_native_video")));
        for (String event : new String[]{"video_show", "video_pause", "video_resume"}) {
            assertTrue(event, host.tracked(event, "ap_native_video"));
        }
        assertTrue(host.reported("slot_video_start", "native_video"));
    }
}
