package com.ap.sdk.unitywrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ap.android.trunk.sdk.core.utils.ConfigHandler;
import com.ap.android.trunk.sdk.core.utils.IdentifierGetter;
import com.liulishuo.filedownloader.FileDownloader;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import sdkserver.SdkServer;

/**
 * The game as the tests start it: the server stand-in up and the game's build seeded with the
 * CoreConfig that names it, then the game launched. And the part of Android that Robolectric
 * leaves out around it: it runs the services the app starts (one instance of each, as Android
 * keeps them), gives MediaPlayer the length of each video it opens (3 s, as the inventory says,
 * since nothing is decoded here), and the app's files their disk space.
 */
public final class GameHost {
    /**
     * Stays 0 until the first server in this JVM starts. Every later server takes the same port.
     */
    private static int port;
    /**
     * Keyed by service class name. Emptied when the Application changes, because each test gets a
     * new one.
     */
    private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private static Application servicesApp;
    public final SdkServer server;
    public final Application app;
    public ActivityController<UnityPlayerActivity> game;
    public Activity activity;

    /** The server stand-in up and the game's build seeded; the game not yet launched. */
    public GameHost() throws Exception {
        // the SDK keeps the server's address in its statics: each test of a class on one port
        server = port == 0 ? SdkServer.start() : SdkServer.start(port);
        port = server.port();
        app = RuntimeEnvironment.getApplication();
        // FileDownloader hands its callbacks to the main looper in batches and keeps, in its statics,
        // that a batch is on its way; Robolectric empties the looper after each test, so a batch of
        // the rewarded video the game's start preloads could be lost with later ones waiting on it
        FileDownloader.disableAvoidDropFrame();
        // Every source gets a 3000 ms duration and a preparation delay of 0.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        // room for the app's files (FileDownloader checks the free space of a sized download)
        ShadowStatFs.registerStats(app.getFilesDir(), 1024, 1024, 1024);
        ShadowStatFs.registerStats(app.getExternalFilesDir(null), 1024, 1024, 1024);
        // Seeded before launch, so that the game's start reads this server's address.
        server.seed(app, UnityPlayerActivity.APP_INFO);
    }

    /** Launches the game, and waits until the SDK's start has fetched each of these configs. */
    public GameHost launch(String... configs) throws Exception {
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        activity = game.get();
        // With no configs there is no wait. Otherwise all of them must arrive within 20 s, or the
        // test fails.
        assertTrue(configs.length == 0 || SdkServer.idleUntil(() -> Arrays.stream(configs)
                .allMatch(type -> ConfigHandler.getConfig(app, type).isNotEmpty()), 20000));
        return this;
    }

    /** The game's rewarded video slot on one platform: the placement under these keys, weight 10. */
    public GameHost rewardedOn(String placementKey, String placement, String weightKey) throws Exception {
        // Replaces the slot's whole ad_mediation object, so only this one placement remains.
        server.config("AdConfig").getJSONObject("ad_mediation_config").getJSONObject("ad_slots").getJSONObject("incentivized_reward")
                .put("ad_mediation", new JSONObject().put(placementKey, placement).put(weightKey, 10));
        return this;
    }

    /** {@link #runUntil(BooleanSupplier, long)} for 10 s at most. */
    public static boolean runUntil(BooleanSupplier condition) throws InterruptedException {
        return runUntil(condition, 10000);
    }

    /**
     * Runs the main looper, its clock 50 ms on at each turn (frames, layout, timers), and the
     * started services until the condition holds; false when it did not within the time.
     */
    public static boolean runUntil(BooleanSupplier condition, long millis) throws InterruptedException {
        return SdkServer.idleUntil(() -> {
            // Each turn moves the looper clock on 50 ms whatever the real time, so posted delays
            // elapse across enough turns.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Services run after the looper, so a start posted during this turn is handled in the
            // same turn.
            runStartedServices();
            return condition.getAsBoolean();
        }, millis);
    }

    /** Runs each service start the app asked for, on the one instance of that service. */
    private static void runStartedServices() {
        Application app = RuntimeEnvironment.getApplication();
        // Controllers from an earlier test's Application must not receive this test's starts.
        if (servicesApp != app) {
            services.clear();
            servicesApp = app;
        }
        Intent intent;
        // Drains the whole queue, including starts that a running service queues itself.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> service = services.get(name);
            if (service == null) {
                try {
                    // Created only once. Later starts of the same class go to this same instance.
                    service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
                } catch (ClassNotFoundException e) {
                    throw new AssertionError(e);
                }
                services.put(name, service);
            }
            service.withIntent(intent).startCommand(0, services.size());
        }
    }

    /** The Activity the app started last, created and shown. */
    public static <T extends Activity> ActivityController<T> startedActivity(Class<T> type) {
        // Takes the intent off the queue, so a second call sees the next one.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Whether the server took an ad event report of this slot. */
    public boolean reported(String event, String slot) {
        return received("/ad/event", "event", event, "slot", slot);
    }

    /** Whether the server took a tracking hit of this placement's ad. */
    public boolean tracked(String event, String placement) {
        return received("/ad/track", "event", event, "placement", placement);
    }

    /** Whether the server took a record on this path with these two values. */
    public boolean received(String path, String key, String value, String otherKey, String otherValue) {
        for (JSONObject body : server.bodies(path)) {
            // optString gives "" for a missing key, so a body lacking the key never matches a
            // non-empty value.
            if (value.equals(body.optString(key)) && otherValue.equals(body.optString(otherKey))) {
                return true;
            }
        }
        return false;
    }

    /** The first view under the root (itself included) of this type, or null. */
    public static <T extends View> T find(View root, Class<T> type) {
        return find(root, type, null);
    }

    /** The first text view under the root (itself included) that shows this text, or null. */
    public static TextView find(View root, String text) {
        return find(root, TextView.class, text);
    }

    /** The first view under the root (itself included) of this type, showing this text if one is given; or null. */
    public static <T extends View> T find(View root, Class<T> type, String text) {
        // When a text is given, the root is cast to TextView. The type must therefore be a
        // TextView kind, or the cast throws.
        if (type.isInstance(root) && (text == null || text.contentEquals(((TextView) root).getText()))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            // The search is depth-first over the children in order, and the first match found
            // wins.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The view under the root with this id, by its name, as the SDK finds its own views; or null. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T byId(View root, String name) {
        // The id is resolved from its name at run time, the same way the SDK looks up its own
        // views.
        return (T) root.findViewById(IdentifierGetter.getIDIdentifier(root.getContext(), name));
    }

    /** The view of the Activity's window with this id, by its name; or null. */
    public static <T extends View> T byId(Activity activity, String name) {
        return byId(activity.getWindow().getDecorView(), name);
    }

    /** What the dialog shown last shows. */
    public static View dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails unless a dialog was shown and is still showing.
        assertTrue(dialog != null && dialog.isShowing());
        return dialog.getWindow().getDecorView();
    }

    /** A finger down and up on the view. */
    public static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // Both events land at (10, 10) in the view, with the up 50 ms after the down: a short tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }
}
