/*
 * Drives the Unity wrapper as a game script would, against an SdkServer that GameHost starts and
 * seeds, and checks each result through the static UnityPlayer.messages list that the wrapper
 * fills. setUp empties that list, launches the game and waits for the AdConfig and PubConfig
 * fetches, and tearDown stops the server. The single test runs the banner, native ad and pay steps
 * in one session, emptying the list between steps. messages() turns each recorded entry into
 * "method(message)" after checking that it went to APSDKServiceDelegate.
 */
package com.ap.sdk.unitywrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import com.ap.android.trunk.sdk.ad.activity.APADViewActivity;
import com.ap.android.trunk.sdk.pub.PubManagerTest;
import com.ap.android.trunk.sdk.pub.activity.APWebViewActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import sdkserver.SdkServer;

/** The game's script calls the wrapper after the start and hears back through UnitySendMessage. */
@RunWith(RobolectricTestRunner.class)
public class APSDKUnityWrapperTest {
    private SdkServer server;
    private Activity game;

    @Before
    public void setUp() throws Exception {
        // The list is static and outlives a test, so it is emptied before launch; otherwise
        // callbacks left from an earlier test would shift the indexes the steps read.
        UnityPlayer.messages.clear();
        GameHost host = new GameHost();
        server = host.server;
        // launch returns only once both named configs are non-empty, so the wrapper calls below
        // find their ad and pay settings.
        game = host.launch("AdConfig", "PubConfig").activity;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** One game session, as the SDK keeps its state for the whole process: ads, then a pay. */
    @Test
    public void adsAndPayEndInTheirUnityMessages() throws Exception {
        banner();
        // Emptied between steps because each step waits for size() == 1 and reads from index 0.
        UnityPlayer.messages.clear();
        nativeAdWithoutCloseButtonReportsItsShow();
        UnityPlayer.messages.clear();
        pay();
    }

    private void banner() throws Exception {
        APSDKUnityWrapper.loadAndPresentBanner(game, "banner_home", 200, 100);
        // The load completes off the test thread; idleUntil polls for up to 10 s until exactly one
        // callback has arrived.
        assertTrue(SdkServer.idleUntil(() -> messages().size() == 1, 10000));
        assertEquals("csBannerAdCompleteLoadingWithAd(banner_home)", messages().get(0));

        ViewGroup content = game.findViewById(android.R.id.content);
        // The wrapper's overlay is the last child of the content view, and its first child is the
        // banner frame, positioned by AbsoluteLayout x and y.
        ViewGroup overlay = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        View frame = overlay.getChildAt(0);
        AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) frame.getLayoutParams();
        assertEquals(Utils.dip2px(game, 50), params.x);
        assertEquals(Utils.dip2px(game, 75), params.y);

        TextView title = GameHost.byId(frame, "appicplay_api_banner_layout_titleView");
        assertEquals("OrderBook Pro", title.getText().toString());
        // The ad view sits two levels above the title, and it gets real down and up touch events
        // so that the SDK's own touch handling sees a click.
        View adView = (View) title.getParent().getParent();
        GameHost.tap(adView);
        // Index 1 because the load message stays at index 0.
        assertEquals("csBannerDidPresentScreen(banner_home)", messages().get(1));
        // the tap opens the ad's landing page
        assertTrue(GameHost.runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        // Checks that the started Activity is APADViewActivity and creates it, which consumes the
        // pending intent.
        GameHost.startedActivity(APADViewActivity.class);

        APSDKUnityWrapper.hideBanner(game, "banner_home");
        // hide, show and remove all act on the same frame: the first two toggle its visibility,
        // and the last detaches it, so its parent becomes null.
        assertEquals(View.INVISIBLE, frame.getVisibility());
        APSDKUnityWrapper.showBanner(game, "banner_home");
        assertEquals(View.VISIBLE, frame.getVisibility());
        APSDKUnityWrapper.removeAndDestroyBanner(game, "banner_home");
        assertNull(frame.getParent());
    }

    private void nativeAdWithoutCloseButtonReportsItsShow() throws Exception {
        APSDKUnityWrapper.loadNativeAD(game, "native_feed", 300, 200);
        assertTrue(SdkServer.idleUntil(() -> messages().size() == 1, 10000));
        // After the show call the list holds exactly the load message and then the show message,
        // in that order.
        APSDKUnityWrapper.showNativeAD(game, "native_feed", 10, 10, 300, 200, true, false);
        assertEquals("[csNativeADLoadSuccess(native_feed), csNativeADShowSuccess(native_feed)]", messages().toString());
    }

    private void pay() throws Exception {
        APSDKUnityWrapper.pay(game, "order-1", "coins_60");
        // The order is marked paid on the server before the page's close button is clicked, and
        // the expected message joins the order and product with "#".
        APWebViewActivity page = PubManagerTest.payPage(0);
        assertTrue(server.markPaid("order-1"));
        GameHost.byId(page, "appic_pay_paying_closeBtn").performClick();
        assertTrue(SdkServer.idleUntil(() -> !messages().isEmpty(), 10000));
        assertEquals("[csPaySuccess(order-1#coins_60)]", messages().toString());
    }

    /** What the game's APSDKServiceDelegate object heard, as "method(message)". */
    static List<String> messages() {
        List<String> heard = new ArrayList<>();
        // Locked while read, because callbacks may add entries while a step polls the list.
        synchronized (UnityPlayer.messages) {
            for (String[] message : UnityPlayer.messages) {
                // Each entry is object, method and message; any entry aimed at an object other
                // than APSDKServiceDelegate fails the read.
                assertEquals("APSDKServiceDelegate", message[0]);
                heard.add(message[1] + "(" + message[2] + ")");
            }
        }
        return heard;
    }
}
