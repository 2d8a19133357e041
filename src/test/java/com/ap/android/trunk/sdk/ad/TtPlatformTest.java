package com.ap.android.trunk.sdk.ad;

import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The ad formats over the Pangle SDK (platform tt): each format it serves loads, shows, and reports click
 * and close; a native ad closes when the game comes back from its click.
 */
@RunWith(RobolectricTestRunner.class)
public class TtPlatformTest {
    @Test
    public void everyFormatLoadsShowsAndReportsClickAndCloseThroughTt() throws Exception {
        AdTrial trial = new AdTrial("toutiao_placementid", "tt_reward", "toutiao_weight");
        try {
            // Pangle's banner has no close button, so closes is false.
            trial.banner("banner_tt", "Pangle banner tt_banner", false);
            trial.interstitial("interstitial_tt", "Pangle interstitial tt_interstitial");
            trial.interstitial("interstitial_tt_video", "Pangle full-screen video tt_fullscreen_video");
            trial.splash("splash_tt", "Pangle splash tt_splash");

            FrameLayout nativeBox = trial.nativeAd("native_tt");
            // The Pangle native counts a click anywhere on its box.
            nativeBox.performClick();
            trial.heard.await("click native_tt");
            // Pausing and resuming the game stands for coming back from the click, which closes
            // the native.
            trial.host.game.pause().resume();
            trial.heard.await("close native_tt");

            FrameLayout drawBox = trial.nativeAd("native_tt_draw");
            // The draw video's text starts with an @ sign.
            trial.tap(drawBox, "@Pangle draw video tt_draw_video");
            trial.heard.await("click native_tt_draw");
            trial.host.game.pause().resume();
            trial.heard.await("close native_tt_draw");

            trial.rewarded("Pangle reward video tt_reward");
        } finally {
            trial.host.server.stop();
        }
    }
}
