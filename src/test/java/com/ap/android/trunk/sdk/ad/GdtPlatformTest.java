package com.ap.android.trunk.sdk.ad;

import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The ad formats over the GDT SDK: each format the platform serves loads, shows, and reports click and close. */
@RunWith(RobolectricTestRunner.class)
public class GdtPlatformTest {
    @Test
    public void everyFormatLoadsShowsAndReportsClickAndCloseThroughGdt() throws Exception {
        AdTrial trial = new AdTrial("gdt_placementid", "gdt_reward", "gdt_weight");
        try {
            // true, because this banner has a Close button to tap.
            trial.banner("banner_gdt", "GDT banner gdt_banner", true);
            trial.interstitial("interstitial_gdt", "GDT interstitial gdt_interstitial");
            trial.splash("splash_gdt", "GDT splash gdt_splash");
            FrameLayout nativeBox = trial.nativeAd("native_gdt");
            trial.tap(nativeBox, "GDT native gdt_native");
            trial.heard.await("click native_gdt");
            trial.tap(nativeBox, "Close");
            trial.heard.await("close native_gdt");
            trial.rewarded("GDT reward video gdt_reward");
        } finally {
            trial.host.server.stop();
        }
    }
}
