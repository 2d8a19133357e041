package com.ap.android.trunk.sdk.ad.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The draw that picks, among the loaded platforms, the one an ad shows: by weight. */
public class WeightedRandomTest {

    @Test
    public void pickDrawsOnlyWeightedPlatformsInProportionToTheirWeights() {
        int first = 0;
        int draws = 20000;
        for (int i = 0; i < draws; i++) {
            String pick = WeightedRandom.pickWeighted(new WeightedItem("gdt", 1), new WeightedItem("off", 0), new WeightedItem("tt", 3));
            // A weight of 0 is never drawn, so only the two weighted platforms can come up.
            assertTrue(pick.equals("gdt") || pick.equals("tt"));
            first += pick.equals("gdt") ? 1 : 0;
        }
        // Weights 1, 0 and 3 sum to 4, so gdt should take 1/4 = 0.25 of the 20000 draws, give or
        // take 0.02.
        assertEquals(0.25, first / (double) draws, 0.02);
    }
}
