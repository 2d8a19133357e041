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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.VideoView;

import com.ap.android.trunk.sdk.ad.APBaseAD;
import com.ap.android.trunk.sdk.ad.banner.APBanner;
import com.ap.android.trunk.sdk.ad.interstitial.APInterstitial;
import com.ap.android.trunk.sdk.ad.listener.APIncentivizedADListener;
import com.ap.android.trunk.sdk.ad.listener.APNativeADListener;
import com.ap.android.trunk.sdk.ad.listener.APSplashADListener;
import com.ap.android.trunk.sdk.ad.splash.APSplash;
import com.ap.android.trunk.sdk.ad.nativ.APNative;
import com.ap.android.trunk.sdk.ad.listener.APInterstitialADListener;
import com.ap.android.trunk.sdk.ad.video.APIncentivized;
import com.ap.android.trunk.sdk.ad.listener.APBannerADListener;
import com.ap.x.t.openadsdk.VideoAdActivity;
import com.ap.sdk.unitywrapper.GameHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import sdkserver.SdkServer;

/**
 * J12 through the formats: banner, interstitial, splash, native and reward video slots on platform
 * tick load and show the embedded SDK's ads from the stand-in, and their clicks (and the
 * interstitial's close) and the video's completion reach the listener.
 */
@RunWith(RobolectricTestRunner.class)
public class TickFormatsTest {
    private GameHost host;
    private Activity activity;
    private final List<String> events = new ArrayList<>();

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
        new APBanner(activity, "banner_tick", new APBannerADListener() {
            public void success(APBaseAD ad, String slotId) {
                events.add("success " + slotId);
            }

            public void fail(APBaseAD ad, String slotId, String errMsg) {
                events.add("fail " + slotId + " " + errMsg);
            }

            public void click(APBaseAD ad, String slotId) {
                events.add("click " + slotId);
            }
        }).loadBanner(container);
        assertTrue(events.toString(), SdkServer.idleUntil(() -> find(container, ImageView.class) != null, 10000));
        assertEquals("success banner_tick", events.get(0));
        assertEquals("banner_tick", host.server.bodies("/tick/params").get(0).getString("ad_group"));
        find(container, ImageView.class).performClick();
        assertEquals("click banner_tick", events.get(1));

        events.clear();
        APInterstitial interstitial = new APInterstitial(activity, "interstitial_tick", new APInterstitialADListener() {
            public void success(APBaseAD ad, String slotId) {
                events.add("success");
            }

            public void fail(APBaseAD ad, String slotId, String errMsg) {
                events.add("fail " + errMsg);
            }

            public void show(APBaseAD ad, String slotId) {
                events.add("show");
            }

            public void showFailed(APBaseAD ad, String slotId, String errMsg) {
                events.add("showFailed " + errMsg);
            }

            public void click(APBaseAD ad, String slotId) {
                events.add("click");
            }

            public void close(APBaseAD ad, String slotId) {
                events.add("close");
            }
        });
        interstitial.setPreferImageSize(300, 300);
        interstitial.loadInterstitial();
        assertTrue(events.toString(), SdkServer.idleUntil(() -> events.contains("success"), 10000));
        interstitial.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.contains("show"));
        View dialog = dialog();
        assertTrue(find(dialog, ImageView.class).isShown());
        find(dialog, ImageView.class).performClick();
        find(dialog, "×").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[success, show, click, close]", events.toString());

        events.clear();
        LinearLayout splashHolder = new LinearLayout(activity);
        activity.setContentView(splashHolder, new ViewGroup.LayoutParams(-1, -1));
        new APSplash(activity, "splash_tick", new APSplashADListener() {
            public void present(APBaseAD ad, String slotId) {
                events.add("present");
            }

            public void failed(APBaseAD ad, String slotId, String errMsg) {
                events.add("failed " + errMsg);
            }

            public void clicked(APBaseAD ad, String slotId) {
                events.add("clicked");
            }

            public void dismiss(APBaseAD ad, String slotId) {
                events.add("dismiss");
            }
        }).loadAndPresent(splashHolder, 0);
        assertTrue(events.toString(), SdkServer.idleUntil(() -> events.contains("present"), 10000));
        find(splashHolder, ImageView.class).performClick();
        assertEquals(events.toString(), "clicked", events.get(events.size() - 1));

        events.clear();
        activity.setContentView(container);
        APNative nativeAd = new APNative(activity, "native_tick", new APNativeADListener() {
            public void success(APBaseAD ad, String slotId) {
                events.add("success");
            }

            public void fail(APBaseAD ad, String slotId, String errMsg) {
                events.add("fail " + errMsg);
            }

            public void click(APBaseAD ad, String slotId) {
                events.add("click");
            }

            public void close(APBaseAD ad, String slotId) {
            }

            public void gotoDeeplink(APBaseAD ad) {
            }

            public void gotoDownload(APBaseAD ad) {
            }

            public void videoShowFailed(APBaseAD ad, String errMsg) {
            }

            public void videoShowCompleted(APBaseAD ad) {
            }

            public void videoShowCountDown(APBaseAD ad, int seconds) {
            }
        });
        nativeAd.setPreferImageSize(300, 150);
        nativeAd.loadNative();
        assertTrue(events.toString(), SdkServer.idleUntil(() -> events.contains("success"), 10000));
        assertEquals("OrderBook", nativeAd.getTitle());
        FrameLayout holder = new FrameLayout(activity);
        container.addView(holder);
        holder.addView(nativeAd.getExposureView(holder, 0));
        holder.performClick();
        assertEquals(events.toString(), "click", events.get(events.size() - 1));

        events.clear();
        APIncentivized.setActivity(activity);
        APIncentivized.setListener(new APIncentivizedADListener() {
            public void loadSuccess() {
                events.add("loadSuccess");
            }

            public void loadFailed(String errMsg) {
                events.add("loadFailed " + errMsg);
            }

            public void showFailed(String errMsg) {
                events.add("showFailed " + errMsg);
            }

            public void showComplete() {
                events.add("showComplete");
            }

            public void showSkip() {
                events.add("showSkip");
            }

            public void clicked() {
                events.add("clicked");
            }
        });
        assertTrue(events.toString(), SdkServer.idleUntil(() -> events.contains("loadSuccess"), 10000));
        APIncentivized.showVideoAD(activity);
        ActivityController<VideoAdActivity> player = startedActivity(VideoAdActivity.class);
        View content = player.get().getWindow().getDecorView();
        find(content, VideoView.class).performClick();
        shadowOf(find(content, VideoView.class)).getOnCompletionListener().onCompletion(null);
        player.pause().stop().destroy();
        assertEquals(events.toString(), "showComplete", events.get(events.size() - 1));
        assertTrue(events.contains("clicked"));
    }
}
