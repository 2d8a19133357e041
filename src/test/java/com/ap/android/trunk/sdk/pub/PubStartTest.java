/*
 * Follows pub as a new user meets it through the game host: init through the channel plug-in, the
 * IAP list from the server, then two pays that each end only once the server has marked the order
 * paid. The first pay uses the cashier's first method and its web pay page, which is closed after
 * markPaid. The second pay uses the second method, which never answers, so the order is checked
 * only when the game resumes. A final pause and resume with no pending pay shows that no check is
 * sent.
 */
package com.ap.android.trunk.sdk.pub;

import static com.ap.android.trunk.sdk.pub.PubManagerTest.click;
import static com.ap.android.trunk.sdk.pub.PubManagerTest.payPage;
import static com.ap.android.trunk.sdk.pub.PubManagerTest.payRecorder;
import static com.ap.sdk.unitywrapper.GameHost.byId;
import static com.ap.sdk.unitywrapper.GameHost.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.ap.android.trunk.sdk.api.AppicPubSdk;
import com.ap.android.trunk.sdk.pub.activity.APWebViewActivity;
import com.ap.android.trunk.sdk.pub.listener.APIAPListener;
import com.ap.android.trunk.sdk.pub.listener.APInitListener;
import com.ap.android.trunk.sdk.pub.listener.APPayListener;
import com.ap.sdk.unitywrapper.GameHost;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import sdkserver.SdkServer;

/** Pub as a new user meets it: the channel plug-in loaded by the Application, then pub through it. */
@RunWith(RobolectricTestRunner.class)
public class PubStartTest {

    @Test
    public void channelInitIapListAndPaysEndOnlyWhenTheServerHasThemPaid() throws Exception {
        GameHost host = new GameHost();
        SdkServer server = host.server;
        try {
            // launch() gives the game's ActivityController, which is kept for the pause and resume
            // steps later.
            ActivityController<UnityPlayerActivity> game = host.launch().game;
            final Activity activity = game.get();
            final List<String> results = new ArrayList<>();

            AppicPubSdk.getInstance().init(activity, new APInitListener() {
                public void onSuccess() {
                    results.add("init");
                }

                public void onFailure(int code, String msg) {
                    results.add("init " + code);
                }
            });
            // init calls back synchronously, so the result is checked without waiting.
            assertEquals("init", results.get(0));

            final List<APIAP> iaps = new ArrayList<>();
            AppicPubSdk.getInstance().loadIAPList(activity, 20000, new APIAPListener() {
                public void success(List<APIAP> list) {
                    iaps.addAll(list);
                }

                public void failed(int errorCode, String errorMsg) {
                    results.add("iap " + errorCode);
                }
            });
            assertTrue(runUntil(() -> !iaps.isEmpty(), 20000));
            assertEquals("coins_60", iaps.get(0).getIapID());
            // The first IAP listed is coins_60, with a price of 600.
            assertEquals(600, iaps.get(0).getPrice());

            APPayListener payListener = payRecorder(results);
            // Doky: the cashier dialog, then the channel's web pay page
            AppicPubSdk.getInstance().pay(activity, "order-1", "coins_60", payListener);
            APWebViewActivity pageActivity = payPage(0);
            Intent page = pageActivity.getIntent();
            // The page URL is the server's pay/page path with the order_id query.
            assertTrue(page.getStringExtra("url").startsWith(server.base() + "pay/page?order_id="));
            WebView webView = byId(pageActivity, "appic_pay_paying_webView");
            // The WebView loaded exactly the URL from the Intent.
            assertEquals(page.getStringExtra("url"), Shadows.shadowOf(webView).getLastLoadedUrl());

            // markPaid returns true for an order the server knows.
            assertTrue(server.markPaid("order-1"));
            byId(pageActivity, "appic_pay_paying_closeBtn").performClick();
            // Closing the page triggers the check that finds the order paid, giving the second
            // result.
            assertTrue(runUntil(() -> results.size() == 2, 10000));
            assertEquals("paid order-1 coins_60", results.get(1));

            // Alipay: the channel never answers; the game's resume has the order checked
            AppicPubSdk.getInstance().pay(activity, "order-2", "coins_300", payListener);
            click(ShadowDialog.getLatestDialog(), "appic_pay_dialog_methodLayout", 1);
            // Two preorders in total show that the second pay reached the server.
            assertTrue(runUntil(() -> server.bodies("/pay/preorder").size() == 2, 10000));
            runUntil(() -> false, 2500); // some seconds of the app's clock
            // Still exactly one /pay/complete, from the first order, so the second pay has not
            // been checked yet.
            assertTrue(server.bodies("/pay/complete").size() == 1);
            server.markPaid("order-2");
            // The pause and resume triggers the order check, which now finds order-2 paid.
            game.pause().resume();
            assertTrue(runUntil(() -> results.size() == 3, 10000));
            assertEquals("paid order-2 coins_300", results.get(2));
            // no pay with the channel: a resume checks nothing
            game.pause().resume();
            runUntil(() -> false, 2500);
            // The count stays at 2, so the second resume sent no check.
            assertEquals(2, server.bodies("/pay/complete").size());
        } finally {
            server.stop();
        }
    }
}
