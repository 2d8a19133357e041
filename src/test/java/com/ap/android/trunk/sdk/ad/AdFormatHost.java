package com.ap.android.trunk.sdk.ad;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ap.android.trunk.sdk.ad.components.NativeVideoTextureView;
import com.ap.android.trunk.sdk.core.utils.ConfigHandler;
import com.liulishuo.filedownloader.FileDownloader;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import sdkserver.SdkServer;

/**
 * What the ad format tests share: the game started against the server stand-in, and the part of
 * Android that Robolectric leaves out for ad videos: it runs the services the app starts (the
 * video cache's FileDownloader service) and gives MediaPlayer the length of each video it opens
 * (3 s, as the inventory says), since nothing is decoded here, and its files space.
 */
public final class AdFormatHost {
    private static int port;
    public final SdkServer server;
    public final ActivityController<UnityPlayerActivity> game;
    public final Activity activity;

    public AdFormatHost() throws Exception {
        // the SDK keeps the server's address in its statics: each test of a class on one port
        server = port == 0 ? SdkServer.start() : SdkServer.start(port);
        port = server.port();
        Application app = RuntimeEnvironment.getApplication();
        // FileDownloader hands its callbacks to the main looper in batches and keeps, in its statics,
        // that a batch is on its way; Robolectric empties the looper after each test, so a batch of
        // the rewarded video the game's start preloads could be lost with later ones waiting on it
        FileDownloader.disableAvoidDropFrame();
        server.seed(app, UnityPlayerActivity.APP_INFO);
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        activity = game.get();
        assertTrue(SdkServer.idleUntil(() -> ConfigHandler.getConfig(app, "AdConfig").isNotEmpty(), 20000));
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        ShadowStatFs.registerStats(app.getFilesDir(), 1024, 1024, 1024);
    }

    /**
     * Runs the main looper, its clock 50 ms on at each turn (frames, layout, timers), and the
     * started services until the condition holds.
     */
    public static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
        return SdkServer.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            runStartedServices();
            return condition.getAsBoolean();
        }, 10000);
    }

    private static void runStartedServices() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            try {
                Class<? extends android.app.Service> service = Class.forName(intent.getComponent().getClassName())
                        .asSubclass(android.app.Service.class);
                Robolectric.buildService(service, intent).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The Activity the app started last, created and shown. */
    public <T extends Activity> ActivityController<T> startedActivity(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(intent != null && type.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Whether the server took an ad event report of this slot. */
    public boolean reported(String event, String slot) {
        for (JSONObject body : server.bodies("/ad/event")) {
            if (event.equals(body.optString("event")) && slot.equals(body.optString("slot"))) {
                return true;
            }
        }
        return false;
    }

    /** Whether the server took a tracking hit of this placement's ad. */
    public boolean tracked(String event, String placement) {
        for (JSONObject query : server.bodies("/ad/track")) {
            if (event.equals(query.optString("event")) && placement.equals(query.optString("placement"))) {
                return true;
            }
        }
        return false;
    }

    /** The first view under this one (itself included) that matches, or null. */
    public static View find(View view, Predicate<View> match) {
        if (match.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static TextView find(View view, String text) {
        return (TextView) find(view, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
    }

    /** The ad video's view under this view, or null. */
    public static NativeVideoTextureView videoView(View view) {
        return (NativeVideoTextureView) find(view, v -> v instanceof NativeVideoTextureView);
    }

    /** A finger down and up on the view. */
    public static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /** What a listener heard, in order. */
    public static class Heard extends ArrayList<String> {
        public synchronized boolean add(String event) {
            return super.add(event);
        }
    }
}
