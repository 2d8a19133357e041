/*
 * Walks every ad format through the tick platform in one test, on one activity and one shared
 * AdEvents that is cleared before each format, so indices start at 0 again. The formats are
 * banner, image and video interstitial, splash, native, draw video native and reward video. setUp
 * moves the game's reward slot onto tick before launch, so APIncentivized at the end loads through
 * it. Each step loads, waits for success, shows the ad, clicks inside the embedded SDK's views
 * (found by class or text), and checks the ordered callbacks.
 */
package com.ap.android.trunk.sdk.ad.tick;

import static com.ap.sdk.unitywrapper.GameHost.dialog;
import static com.ap.sdk.unitywrapper.GameHost.find;
import static com.ap.sdk.unitywrapper.GameHost.startedActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.VideoView;

import com.ap.android.trunk.sdk.ad.AdEvents;
import com.ap.android.trunk.sdk.ad.banner.APBanner;
import com.ap.android.trunk.sdk.ad.interstitial.APInterstitial;
import com.ap.android.trunk.sdk.ad.splash.APSplash;
import com.ap.android.trunk.sdk.ad.nativ.APNative;
import com.ap.android.trunk.sdk.ad.video.APIncentivized;
import com.ap.sdk.unitywrapper.GameHost;
import com.ap.x.t.openadsdk.VideoAdActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import sdkserver.SdkServer;

/**
 * The tick SDK through the formats: banner, interstitial, full-screen video interstitial, splash, native,
 * draw video native and reward video slots on platform tick load and show the embedded SDK's ads
 * from the stand-in, and their clicks (and the interstitials' close) and the video's completion
 * reach the listener.
 */
@RunWith(RobolectricTestRunner.class)
public class TickFormatsTest {
    private GameHost host;
    private Activity activity;
    /**
     * Shared by every format in the test, which is why each step starts with events.clear().
     */
    private final AdEvents events = new AdEvents();

    @Before
    public void setUp() throws Exception {
        // the game's reward video slot on platform tick
        host = new GameHost().rewardedOn("toutiao_tick_placementid", "9007", "toutiao_tick_weight").launch("AdConfig");
        activity = host.activity;
    }

    @After
    public void tearDown() {
        host.server.stop();
    }

    @Test
    public void formatsShowTickAds() throws Exception {
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        new APBanner(activity, "banner_tick", events).loadBanner(container);
        // Waits up to 10 s for the banner image; events.toString() is the failure message, so a
        // failure shows which callbacks did arrive.
        assertTrue(events.toString(), SdkServer.idleUntil(() -> find(container, ImageView.class) != null, 10000));
        assertEquals("success banner_tick", events.get(0));
        // The first body posted to /tick/params carries the slot id as "ad_group".
        assertEquals("banner_tick", host.server.bodies("/tick/params").get(0).getString("ad_group"));
        find(container, ImageView.class).performClick();
        assertEquals("click banner_tick", events.get(1));

        events.clear();
        APInterstitial interstitial = new APInterstitial(activity, "interstitial_tick", events);
        interstitial.setPreferImageSize(300, 300);
        interstitial.loadInterstitial();
        events.await("success interstitial_tick");
        interstitial.show();
        // Idling the main looper lets the dialog show and the show callback arrive.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.contains("show interstitial_tick"));
        View dialog = dialog();
        assertTrue(find(dialog, ImageView.class).isShown());
        find(dialog, ImageView.class).performClick();
        // The interstitial's close control is found by its "×" text.
        find(dialog, "×").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The whole callback list is compared as one string, so any extra or reordered callback
        // fails the test.
        assertEquals("[success interstitial_tick, show interstitial_tick, click interstitial_tick, close interstitial_tick]", events.toString());

        events.clear();
        APInterstitial videoInterstitial = new APInterstitial(activity, "tick_video_interstitial", events);
        videoInterstitial.setPreferImageSize(300, 300);
        videoInterstitial.loadInterstitial();
        events.await("success tick_video_interstitial");
        videoInterstitial.show();
        // The full-screen video interstitial runs in the embedded SDK's own VideoAdActivity.
        ActivityController<VideoAdActivity> fullScreen = startedActivity(VideoAdActivity.class);
        View fullScreenContent = fullScreen.get().getWindow().getDecorView();
        find(fullScreenContent, VideoView.class).performClick();
        find(fullScreenContent, "跳过").performClick();
        fullScreen.pause().stop().destroy();
        // "close" is awaited only after the player Activity is destroyed, with up to 5 s for it.
        assertTrue(events.toString(), SdkServer.idleUntil(() -> events.contains("close tick_video_interstitial"), 5000));
        assertTrue(events.toString(), events.contains("click tick_video_interstitial"));

        events.clear();
        LinearLayout splashHolder = new LinearLayout(activity);
        // -1 is ViewGroup.LayoutParams.MATCH_PARENT for both width and height.
        activity.setContentView(splashHolder, new ViewGroup.LayoutParams(-1, -1));
        new APSplash(activity, "splash_tick", events).loadAndPresent(splashHolder, 0);
        events.await("present splash_tick");
        find(splashHolder, ImageView.class).performClick();
        // Only the last callback is checked, because "present" and possibly others come before the
        // click.
        assertEquals(events.toString(), "clicked splash_tick", events.get(events.size() - 1));

        events.clear();
        activity.setContentView(container);
        APNative nativeAd = new APNative(activity, "native_tick", events);
        nativeAd.setPreferImageSize(300, 150);
        nativeAd.loadNative();
        events.await("success native_tick");
        assertEquals("OrderBook", nativeAd.getTitle());
        FrameLayout holder = new FrameLayout(activity);
        container.addView(holder);
        holder.addView(nativeAd.getExposureView(holder, 0));
        // The click goes to the holder that wraps the native exposure view.
        holder.performClick();
        assertEquals(events.toString(), "click native_tick", events.get(events.size() - 1));

        events.clear();
        APNative drawVideo = new APNative(activity, "tick_draw_video", events);
        drawVideo.setPreferImageSize(300, 150);
        drawVideo.loadNative();
        events.await("success tick_draw_video");
        holder.removeAllViews();
        holder.addView(drawVideo.getExposureView(holder, 0));
        // In the draw video ad the clickable part is a Button inside the exposure view.
        find(holder, Button.class).performClick();
        assertEquals(events.toString(), "click tick_draw_video", events.get(events.size() - 1));

        events.clear();
        APIncentivized.setActivity(activity);
        APIncentivized.setListener(events);
        // The load result is awaited after the listener is set, on the tick reward slot from
        // setUp.
        events.await("loadSuccess");
        APIncentivized.showVideoAD(activity);
        ActivityController<VideoAdActivity> player = startedActivity(VideoAdActivity.class);
        View content = player.get().getWindow().getDecorView();
        find(content, VideoView.class).performClick();
        // Playback is ended by calling the VideoView's completion listener directly; the shadow
        // does not play the video.
        shadowOf(find(content, VideoView.class)).getOnCompletionListener().onCompletion(null);
        player.pause().stop().destroy();
        // "showComplete" must be the last callback, with the click somewhere before it.
        assertEquals(events.toString(), "showComplete", events.get(events.size() - 1));
        assertTrue(events.contains("clicked"));
    }
}
