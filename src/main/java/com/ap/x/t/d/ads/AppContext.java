/*
 * Hands out one EventStore and one SlotSettings per key, creating each on first request and
 * returning that same object for the key afterwards.
 */
package com.ap.x.t.d.ads;

import com.ap.x.t.openadsdk.ads.settings.SlotSettings;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's stores and settings, one of each per key (a session tag).
 */
public final class AppContext {
    private static final Map<String, EventStore> stores = new HashMap<>();
    private static final Map<String, SlotSettings> settings = new HashMap<>();

    /**
     * Both getters lock on the class, so two threads asking for a new key at once still share one
     * object; HashMap lets a null key have its own entry.
     */
    public static synchronized EventStore getStore(String key) {
        EventStore store = stores.get(key);
        if (store == null) {
            store = new EventStore(key);
            stores.put(key, store);
        }
        return store;
    }

    public static synchronized SlotSettings getSettings(String key) {
        SlotSettings slotSettings = settings.get(key);
        if (slotSettings == null) {
            slotSettings = new SlotSettings();
            settings.put(key, slotSettings);
        }
        return slotSettings;
    }
}
