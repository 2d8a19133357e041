/*
 * Reads the JSON stored under the session key and installs it into the given SlotSettings, which
 * then answers isAllowed and isPreload from it.
 */
package com.ap.x.t.openadsdk.ads.settings;

import android.content.Context;

import com.ap.android.trunk.sdk.core.utils.ContextHolder;
import com.ap.x.t.others.CacheKeys;

import org.json.JSONObject;

/**
 * Loads a session's slot settings from the SDK's preferences ("slot_settings_<session>").
 */
public final class AdSlotRegistry {
    private final SlotSettings settings;
    private final String key;

    private AdSlotRegistry(SlotSettings settings, String key) {
        this.settings = settings;
        this.key = key;
    }

    public static AdSlotRegistry getInstance(SlotSettings settings, String key) {
        return new AdSlotRegistry(settings, key);
    }

    public void load() {
        // A missing entry reads as "{}", so every slot counts as allowed and preloaded.
        String stored = ContextHolder.getApplication().getSharedPreferences(CacheKeys.spGlobalInfoKey, Context.MODE_PRIVATE)
                .getString("slot_settings_" + key, "{}");
        try {
            settings.slots = new JSONObject(stored);
        } catch (Exception e) {
            // Unparseable text is replaced by an empty object, which gives the same defaults as a
            // missing entry.
            settings.slots = new JSONObject();
        }
    }
}
