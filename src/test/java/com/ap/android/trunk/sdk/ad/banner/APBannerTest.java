package com.ap.android.trunk.sdk.ad.banner;

import static com.ap.sdk.unitywrapper.GameHost.find;
import static com.ap.sdk.unitywrapper.GameHost.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ap.android.trunk.sdk.ad.AdEvents;
import com.ap.android.trunk.sdk.ad.activity.APADViewActivity;
import com.ap.sdk.unitywrapper.GameHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import sdkserver.SdkServer;

/** A banner over the SDK's own ad API, after the SDK start, and the load rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class APBannerTest {
    private GameHost host;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        host = new GameHost().launch("AdConfig");
        activity = host.activity;
    }

    @After
    public void tearDown() {
        host.server.stop();
    }

    @Test
    public void bannerShowsTheInventoryAdAndOpensItsLandingPageOnClick() throws Exception {
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        AdEvents events = new AdEvents();
        new APBanner(activity, "banner_home", events).loadBanner(container);

        // Waits for the title to be rendered, then checks that success was the first event heard.
        assertTrue(SdkServer.idleUntil(() -> find(container, "OrderBook Pro") != null, 10000));
        assertEquals("success banner_home", events.get(0));
        TextView title = find(container, "OrderBook Pro");
        // Assumes the layout: the title sits two levels below the ad view, and the ad view's first
        // child is the icon.
        View adView = (View) title.getParent().getParent();
        ImageView icon = (ImageView) ((ViewGroup) adView).getChildAt(0);
        // A non-null drawable shows that the icon image was fetched and set.
        assertNotNull(icon.getDrawable());
        assertEquals("Every trade, one tap away", find(container, "Every trade, one tap away").getText());

        tap(adView);
        // The click is the second event, right after success.
        assertEquals("click banner_home", events.get(1));
        Intent landing = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(APADViewActivity.class.getName(), landing.getComponent().getClassName());
        assertEquals(host.server.base() + "landing.html", landing.getStringExtra("url"));

        // The click reports go out after the click, so they are awaited. Once they are in, the
        // earlier request, fill and show reports are checked directly.
        assertTrue(SdkServer.idleUntil(() -> host.reported("slot_click", "banner_home") && host.tracked("click", "ap_banner_home"), 10000));
        assertTrue(host.reported("slot_request", "banner_home") && host.reported("slot_fill", "banner_home"));
        assertTrue(host.tracked("fill", "ap_banner_home") && host.tracked("show", "ap_banner_home"));
        // The ad request names the placement, ap_banner_home, not the slot id banner_home.
        assertEquals("ap_banner_home", host.server.bodies("/ad/request").get(0).getString("slot"));
    }
}
