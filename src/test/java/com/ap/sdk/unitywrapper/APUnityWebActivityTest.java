/*
 * Checks that the wrapper's startWebView opens APUnityWebActivity with the given url and title,
 * and that closing the page sends one csWebViewClose message to Unity. The intent the wrapper
 * started is taken from the game Activity's shadow and used to build the page, because Robolectric
 * does not launch started activities by itself.
 */
package com.ap.sdk.unitywrapper;

import static com.ap.sdk.unitywrapper.APSDKUnityWrapperTest.messages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/** The web page a game script opens through the wrapper (no SDK start needed for it). */
@RunWith(RobolectricTestRunner.class)
public class APUnityWebActivityTest {

    @Test
    public void pageShowsTheUrlAndTellsUnityWhenClosed() {
        UnityPlayer.messages.clear();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        String url = "https://orderbook.invalid/help.html";
        APSDKUnityWrapper.startWebView(game, url, "Help");
        Intent intent = Shadows.shadowOf(game).getNextStartedActivity();
        ActivityController<APUnityWebActivity> page = Robolectric.buildActivity(APUnityWebActivity.class, intent).setup();
        WebView webView = page.get().findViewById(R.id.ap_unity_webview);
        assertEquals(url, Shadows.shadowOf(webView).getLastLoadedUrl());
        assertEquals("Help", ((TextView) page.get().findViewById(R.id.ap_unity_title)).getText().toString());
        // Nothing is sent while the page is open; the only expected message comes with the close.
        assertTrue(messages().isEmpty());

        page.get().findViewById(R.id.ap_unity_closeBtn).performClick();
        assertTrue(page.get().isFinishing());
        // The page is driven through pause, stop and destroy before the check, because isFinishing
        // alone does not run those lifecycle callbacks under Robolectric.
        page.pause().stop().destroy();
        assertEquals("[csWebViewClose(The current WebView page is closed.)]", messages().toString());
    }
}
