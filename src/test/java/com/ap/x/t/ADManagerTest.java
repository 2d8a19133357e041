/*
 * Starts the game through GameHost so that the SDK start brings up the tick SDK, then loads each
 * ad format through ADManager from server slots 9001 to 9008 and shows it on a plain host
 * Activity. One test runs the formats in a fixed order and shares the server, host, events and
 * loaded fields. Each load passes a listener from record(), which empties events and loaded, so
 * every step reads only its own listener calls. await() polls until onLoaded has set loaded,
 * show() attaches views to the host's content, and reported() polls the server's /tick/report
 * bodies.
 */
package com.ap.x.t;

import static com.ap.sdk.unitywrapper.GameHost.dialog;
import static com.ap.sdk.unitywrapper.GameHost.find;
import static com.ap.sdk.unitywrapper.GameHost.startedActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.ap.sdk.unitywrapper.GameHost;
import com.ap.x.t.dexloader.SdkInit;
import com.ap.x.t.openadsdk.VideoAdActivity;
import com.ap.x.t.wrapper.BannerAD;
import com.ap.x.t.wrapper.FullScreenVideoAD;
import com.ap.x.t.wrapper.InterstitialAD;
import com.ap.x.t.wrapper.NativeAD;
import com.ap.x.t.wrapper.RewardVideoAD;
import com.ap.x.t.wrapper.SplashAD;
import com.ap.x.t.wrapper.VideoFeedAD;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import sdkserver.SdkServer;

/**
 * The embedded tick SDK, started as the tick platform starts it, loads each format from the
 * server stand-in through ADManager, shows it, and its show, clicks, skips, completion and close
 * reach the caller's listener and the server.
 */
@RunWith(RobolectricTestRunner.class)
public class ADManagerTest {
    private SdkServer server;
    private Activity host;
    /**
     * Method names of the current listener's calls, in call order.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * The ad handed to the current listener's onLoaded; null until that call.
     */
    private Object loaded;

    @Before
    public void setUp() throws Exception {
        GameHost game = new GameHost();
        server = game.server;
        game.launch();
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // Loads fail until SdkInit.isAvailable turns true once the SDK start has brought up the
        // tick SDK, so setUp waits for that, up to 20 s.
        assertTrue(SdkServer.idleUntil(() -> SdkInit.isAvailable(host), 20000));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void eachFormatLoadsShowsAndReports() throws Exception {
        banner();
        interstitial();
        splash();
        nativeImage();
        nativeVideo();
        videoFeed();
        rewardVideo();
        fullScreenVideo();
    }

    private void banner() throws Exception {
        ADManager.loadBannerAD(host, config("9001"), record(ADManager.BannerListener.class));
        View view = ((BannerAD) await()).getView();
        assertEquals("the app id and name api_7004 gave", "5001001",
                server.bodies("/tick/ads").get(0).getString("app_id"));
        // The view is attached to the host window first; the report with event type 1 is then
        // awaited, and the click adds event type 2.
        show(view);
        assertTrue(reported("tick-banner", 1));
        view.performClick();
        assertTrue(events.contains("onClicked"));
        assertTrue(reported("tick-banner", 2));
    }

    private void interstitial() throws Exception {
        ADManager.loadInterstitialAD(host, config("9002"), record(ADManager.InterstitialListener.class));
        ((InterstitialAD) await()).show(host);
        // Idled so that whatever show queued on the main looper has run before the latest dialog
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        View content = dialog();
        assertTrue(events.contains("onShowed"));
        find(content, ImageView.class).performClick();
        assertTrue(events.contains("onClicked"));
        // The close control is the TextView whose text is exactly "×", since find compares the
        // whole text through contentEquals.
        find(content, TextView.class, "×").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("onDismiss", last());
        assertTrue(reported("tick-interstitial", 4));
    }

    private void splash() throws Exception {
        ADManager.loadSplashAD(host, config("9003"), 3, false, null, record(ADManager.SplashListener.class));
        View skippable = show(((SplashAD) await()).getView());
        assertTrue(events.contains("onShowed"));
        // The label reads "跳过 5" when first shown, and clicking it ends the listener calls with
        // onSkiped.
        find(skippable, TextView.class, "跳过 5").performClick();
        assertEquals("onSkiped", last());

        ADManager.loadSplashAD(host, config("9003"), 3, false, null, record(ADManager.SplashListener.class));
        View counting = show(((SplashAD) await()).getView());
        // 2.5 s of looper time moves the label's number from 5 to 3; another 3 s passes the end,
        // which ends in onShowedTimeOver rather than a skip.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals("跳过 3", find(counting, TextView.class).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals("onShowedTimeOver", last());
    }

    private void nativeImage() throws Exception {
        ADManager.loadNativeAD(host, config("9004"), record(ADManager.NativeListener.class));
        NativeAD ad = (NativeAD) await();
        assertEquals("OrderBook", ad.getTitle());
        assertEquals("Trade the book", ad.getDescription());
        assertTrue(ad.getIconUrl().endsWith("/media/orderbook_icon.png"));
        assertTrue(ad.getImageUrl().endsWith("/media/orderbook_image.png"));
        assertEquals("下载", ad.getActionText());
        assertFalse(ad.isVideoAD());
        // The container is attached before registerViewForInteraction, and onShowed is expected as
        // soon as the view is registered.
        FrameLayout container = (FrameLayout) show(new FrameLayout(host));
        ad.registerViewForInteraction(container);
        assertTrue(events.contains("onShowed"));
        container.performClick();
        assertEquals("onClicked", last());
        assertTrue(reported("tick-native", 2));
    }

    private void nativeVideo() throws Exception {
        ADManager.loadNativeAD(host, config("9005"), record(ADManager.NativeListener.class));
        NativeAD ad = (NativeAD) await();
        assertTrue(ad.isVideoAD());
        ad.setVideoADListener(record(ADManager.NativeVideoListener.class));
        // Attaching the video view is expected to end in onVideoAdStartPlay; the shadow's prepared
        // and completion listeners are then fired directly, since no video is decoded here.
        VideoView video = (VideoView) show(ad.getVideoView());
        assertEquals("onVideoAdStartPlay", last());
        ShadowVideoView player = shadowOf(video);
        assertTrue(player.getVideoPath().endsWith("/media/tick_video.mp4"));
        player.getOnPreparedListener().onPrepared(null);
        assertEquals("onVideoLoad", last());
        player.getOnCompletionListener().onCompletion(null);
        assertEquals("onVideoAdComplete", last());
    }

    private void videoFeed() throws Exception {
        ADManager.loadVideoFeedAD(host, config("9006"), record(ADManager.VideoFeedListener.class));
        // The container is attached first, and the exposure view built for it is added inside it;
        // onShowed is expected after that add.
        FrameLayout container = (FrameLayout) show(new FrameLayout(host));
        View exposure = ((VideoFeedAD) await()).getExposureView(host, container);
        container.addView(exposure);
        assertTrue(events.contains("onShowed"));
        assertNotNull(find(exposure, VideoView.class));
        assertNotNull(find(exposure, TextView.class, "@OrderBook"));
        find(exposure, Button.class, "Open >").performClick();
        assertEquals("onClicked", last());
    }

    private void rewardVideo() throws Exception {
        ADManager.loadRewardVideoAD(host, config("9007"), ADManager.VideoADOrientation.HORIZONTAL,
                record(ADManager.RewardVideoListener.class));
        ((RewardVideoAD) await()).show(host);
        // Builds the VideoAdActivity from the intent that show() started; the HORIZONTAL
        // orientation passed at load is expected to give a landscape request.
        ActivityController<VideoAdActivity> player = startedActivity(VideoAdActivity.class);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.get().getRequestedOrientation());
        assertEquals("onShowed", last());
        shadowOf(find(player.get().getWindow().getDecorView(), VideoView.class)).getOnCompletionListener().onCompletion(null);
        assertEquals("onCompleted", last());
        find(player.get().getWindow().getDecorView(), TextView.class, "×").performClick();
        assertTrue(player.get().isFinishing());
        // The lifecycle is driven to destroy before onClosed is checked.
        player.pause().stop().destroy();
        assertEquals("onClosed", last());
        assertTrue(reported("tick-reward-video", 4));
    }

    private void fullScreenVideo() throws Exception {
        ADManager.loadFullScreenVideoAD(host, config("9008"), record(ADManager.FullScreenVideoListener.class));
        ((FullScreenVideoAD) await()).show(host);
        ActivityController<VideoAdActivity> player = startedActivity(VideoAdActivity.class);
        assertEquals("onShowed", last());
        View content = player.get().getWindow().getDecorView();
        find(content, VideoView.class).performClick();
        assertEquals("onClicked", last());
        // This player is left through its "跳过" label, which gives onSkipped, and onClosed is again
        // checked only after destroy.
        find(content, TextView.class, "跳过").performClick();
        assertEquals("onSkipped", last());
        player.pause().stop().destroy();
        assertEquals("onClosed", last());
    }

    /**
     * Every load uses tick_group at 320 by 180, so only the slot number chooses the ad the server
     * returns.
     */
    private static ADConfig config(String slot) {
        return new ADConfig.Builder().setAdGroup("tick_group").setSlot(slot).setWidth(320).setHeight(180).build();
    }

    /** A listener of this type that records each call, and the ad onLoaded hands over. */
    @SuppressWarnings("unchecked")
    private <T> T record(Class<T> type) {
        events.clear();
        loaded = null;
        // A dynamic proxy answers every listener method by recording its name and returning null,
        // so one helper fits each listener interface used here.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            events.add(method.getName());
            if (method.getName().equals("onLoaded")) {
                // The first argument of onLoaded is the ad object, which await() returns.
                loaded = args[0];
            }
            return null;
        });
    }

    private String last() {
        // The most recent listener call; it throws if no call was recorded.
        return events.get(events.size() - 1);
    }

    private Object await() throws Exception {
        // The events recorded so far become the failure message, so a failed wait shows, for
        // example, an onError instead of a load.
        assertTrue(events.toString(), SdkServer.idleUntil(() -> loaded != null, 10000));
        return loaded;
    }

    private View show(View view) {
        ((ViewGroup) host.getWindow().getDecorView().findViewById(android.R.id.content)).addView(view);
        return view;
    }

    private boolean reported(String adId, int eventType) throws Exception {
        return SdkServer.idleUntil(() -> {
            for (JSONObject body : server.bodies("/tick/report")) {
                String event = body.optString("event");
                // event is a JSON string matched as text: the ad id is matched in quotes and the
                // event type is matched with a trailing comma, so "event_type":1, does not match a
                // body holding "event_type":10,.
                if (event.contains("\"ad_id\":\"" + adId + "\"") && event.contains("\"event_type\":" + eventType + ",")) {
                    return true;
                }
            }
            return false;
        }, 5000);
    }
}
