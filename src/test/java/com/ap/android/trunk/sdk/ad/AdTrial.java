package com.ap.android.trunk.sdk.ad;

import static com.ap.sdk.unitywrapper.GameHost.dialog;
import static com.ap.sdk.unitywrapper.GameHost.find;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ap.android.trunk.sdk.ad.banner.APBanner;
import com.ap.android.trunk.sdk.ad.interstitial.APInterstitial;
import com.ap.android.trunk.sdk.ad.nativ.APNative;
import com.ap.android.trunk.sdk.ad.splash.APSplash;
import com.ap.android.trunk.sdk.ad.video.APIncentivized;
import com.ap.sdk.unitywrapper.GameHost;

/**
 * The ad formats tried as a game uses them: the game started against the server stand-in, whose
 * rewarded slot names the platform under trial, and one listener of every format that keeps what
 * it heard.
 */
final class AdTrial {
    final GameHost host;
    final Activity activity;
    /**
     * One listener serves every format, so an await matches any earlier event of the same text;
     * the slot names keep them apart.
     */
    final AdEvents heard = new AdEvents();

    /** The game started, its rewarded slot with the given placement keys. */
    AdTrial(String placementKey, String placement, String weightKey) throws Exception {
        // The rewarded slot is set up before launch, so the configuration the game starts with
        // already names the platform.
        host = new GameHost().rewardedOn(placementKey, placement, weightKey).launch("AdConfig");
        activity = host.activity;
    }

    /** A banner of the slot in the game's layout: loaded, shown, tapped; closed where it has a close button. */
    void banner(String slot, String adText, boolean closes) throws Exception {
        FrameLayout box = new FrameLayout(activity);
        activity.setContentView(box);
        new APBanner(activity, slot, heard).loadBanner(box);
        heard.await("success " + slot);
        tap(box, adText);
        heard.await("click " + slot);
        // Some platforms' banners have no Close, such as the Pangle banner in TtPlatformTest.
        if (closes) {
            tap(box, "Close");
            heard.await("close " + slot);
        }
    }

    /** An interstitial of the slot: loaded, shown over the game, tapped and closed. */
    void interstitial(String slot, String adText) throws Exception {
        APInterstitial interstitial = new APInterstitial(activity, slot, heard);
        // The preferred size is set before the load.
        interstitial.setPreferImageSize(600, 400);
        interstitial.loadInterstitial();
        heard.await("success " + slot);
        interstitial.show();
        heard.await("show " + slot);
        // The interstitial shows in a dialog, so taps look there rather than in the activity.
        tap(dialog(), adText);
        heard.await("click " + slot);
        tap(dialog(), "Close");
        heard.await("close " + slot);
    }

    /** A splash of the slot in the game's layout: presented, tapped and skipped. */
    void splash(String slot, String adText) throws Exception {
        LinearLayout box = new LinearLayout(activity);
        activity.setContentView(box);
        new APSplash(activity, slot, heard).loadAndPresent(box, 0);
        heard.await("present " + slot);
        tap(box, adText);
        heard.await("clicked " + slot);
        tap(box, "Skip");
        heard.await("dismiss " + slot);
    }

    /** A native ad of the slot, loaded and shown in the game's layout; the box it shows in. */
    FrameLayout nativeAd(String slot) throws Exception {
        APNative nativeAd = new APNative(activity, slot, heard);
        nativeAd.setPreferImageSize(600, 300);
        nativeAd.loadNative();
        heard.await("success " + slot);
        FrameLayout box = new FrameLayout(activity);
        activity.setContentView(box);
        // The exposure view is asked for at 600 wide and added to the layout before show.
        box.addView(nativeAd.getExposureView(box, 600));
        nativeAd.show();
        // Click and close are left to the caller, since platforms close a native ad in different
        // ways.
        return box;
    }

    /** The rewarded video: loaded, shown over the game, tapped and closed, which completes it. */
    void rewarded(String adText) throws Exception {
        // No load call is made; setting the activity and the listener is enough for the rewarded
        // video to load.
        APIncentivized.setActivity(activity);
        APIncentivized.setListener(heard);
        heard.await("loadSuccess");
        assertTrue(APIncentivized.isReady());
        APIncentivized.showVideoAD(activity);
        tap(dialog(), adText);
        heard.await("clicked");
        tap(dialog(), "Close");
        // Closing the rewarded video reports showComplete, not a close event.
        heard.await("showComplete");
    }

    /** Taps the view that shows the text, within the root or the dialog on top. */
    void tap(View root, String text) {
        View view = find(root, text);
        // The failure names the text that was not found.
        assertTrue("no '" + text + "' shown", view != null);
        view.performClick();
    }
}
