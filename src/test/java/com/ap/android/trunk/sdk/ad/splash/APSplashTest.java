/*
 * Runs APSplash presented into a full-screen vertical LinearLayout made by container().
 * setShowTime sets the countdown that is shown next to the skip control. The first test finds the
 * skip control by its text, reads the countdown, taps the ad view and skips, then checks events
 * and server reports. The second test uses a one-second countdown that ends by itself and
 * dismisses the splash.
 */
package com.ap.android.trunk.sdk.ad.splash;

import static com.ap.sdk.unitywrapper.GameHost.find;
import static com.ap.sdk.unitywrapper.GameHost.runUntil;
import static com.ap.sdk.unitywrapper.GameHost.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ap.android.trunk.sdk.ad.AdEvents;
import com.ap.android.trunk.sdk.ad.activity.APADViewActivity;
import com.ap.sdk.unitywrapper.GameHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A splash over the SDK's own ad API in the game's container, with its skip and countdown. */
@RunWith(RobolectricTestRunner.class)
public class APSplashTest {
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
    public void splashPresentsInTheContainerThenClicksAndIsSkipped() throws Exception {
        AdEvents events = new AdEvents();
        LinearLayout container = container();
        APSplash splash = new APSplash(host.activity, "splash_start", events);
        // A show time of 5 is what the countdown text first reads: "5".
        splash.setShowTime(5);
        splash.loadAndPresent(container, 0);
        assertTrue(runUntil(() -> !events.isEmpty()));
        assertEquals("present splash_start", events.get(0));
        // The skip label is found by its text. Its parent holds the countdown as first child, and
        // its grandparent holds the ad view as first child; the lookups below rely on that layout.
        View skip = find(container, "跳过");
        assertNotNull(skip);
        assertEquals("5", ((TextView) ((ViewGroup) skip.getParent()).getChildAt(0)).getText().toString());

        View adView = ((ViewGroup) skip.getParent().getParent()).getChildAt(0);
        tap(adView);
        assertEquals("clicked splash_start", events.get(1));
        assertEquals(APADViewActivity.class.getName(),
                shadowOf(host.activity).getNextStartedActivity().getComponent().getClassName());

        ((View) skip.getParent()).performClick();
        // The click went to the skip label's parent, and it produces "dismiss" at index 2.
        assertEquals("dismiss splash_start", events.get(2));
        // The test waits for the last reports (the click and the close) before checking the
        // earlier ones.
        assertTrue(runUntil(() -> host.reported("slot_click", "splash_start") && host.tracked("close", "ap_splash_start")));
        for (String event : new String[]{"slot_request", "slot_fill", "slot_impression"}) {
            assertTrue(event, host.reported(event, "splash_start"));
        }
        assertTrue(host.tracked("show", "ap_splash_start") && host.tracked("click", "ap_splash_start"));
    }

    @Test
    public void countdownEndDismissesTheSplash() throws Exception {
        AdEvents events = new AdEvents();
        LinearLayout container = container();
        APSplash splash = new APSplash(host.activity, "splash_start", events);
        splash.setShowTime(1);
        splash.loadAndPresent(container, 0);
        // With a 1-second show time the countdown runs out while runUntil waits, so exactly
        // "present" then "dismiss" arrive, with nothing between them.
        assertTrue(runUntil(() -> events.size() == 2));
        assertEquals("present splash_start", events.get(0));
        assertEquals("dismiss splash_start", events.get(1));
    }

    /**
     * Each call replaces the activity's content view with a new vertical layout that matches the
     * parent both ways, so the splash gets the whole screen.
     */
    private LinearLayout container() {
        LinearLayout container = new LinearLayout(host.activity);
        container.setOrientation(LinearLayout.VERTICAL);
        host.activity.setContentView(container, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return container;
    }
}
