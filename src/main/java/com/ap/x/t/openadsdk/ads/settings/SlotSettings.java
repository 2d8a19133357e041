package com.ap.x.t.openadsdk.ads.settings;

import org.json.JSONObject;

/**
 * The settings of a session's slots, by slot key: {"<key>": {"allowed": bool, "preload": bool}};
 * a slot without settings is allowed and preloaded.
 */
public final class SlotSettings {
    JSONObject slots = new JSONObject();

    /**
     * True for an unknown slot or one without "allowed". Only an explicit false refuses.
     */
    public boolean isAllowed(String slotKey) {
        JSONObject slot = slots.optJSONObject(slotKey);
        return slot == null || slot.optBoolean("allowed", true);
    }

    public boolean isPreload(String slotKey) {
        JSONObject slot = slots.optJSONObject(slotKey);
        return slot == null || slot.optBoolean("preload", true);
    }
}
