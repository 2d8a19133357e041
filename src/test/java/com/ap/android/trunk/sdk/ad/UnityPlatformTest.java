package com.ap.android.trunk.sdk.ad;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Over Unity Ads: the interstitial and the rewarded video load (on Unity's ready
 * answer), show, and report click and close.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityPlatformTest {
    @Test
    public void interstitialAndRewardedVideoLoadShowAndReportClickAndCloseThroughUnity() throws Exception {
        // Only the interstitial and the rewarded video are tried over Unity; rewardedVideo is the
        // rewarded placement.
        AdTrial trial = new AdTrial("unity_placementid", "rewardedVideo", "unity_weight");
        try {
            trial.interstitial("interstitial_unity", "Unity Ads video");
            trial.rewarded("Unity Ads rewardedVideo");
        } finally {
            trial.host.server.stop();
        }
    }
}
