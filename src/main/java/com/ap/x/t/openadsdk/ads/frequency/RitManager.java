package com.ap.x.t.openadsdk.ads.frequency;

import com.ap.x.t.d.ads.AppContext;
import com.ap.x.t.d.ads.SessionConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * How often a session's slots (rits) may load: as their slot settings allow, and not at all while
 * the SDK's remote switch keeps it silent. The last slot refused is its max rit.
 */
public final class RitManager {
    /**
     * One manager per key for the whole process. Entries are never removed.
     */
    private static final Map<String, RitManager> managers = new HashMap<>();
    private final String key;
    private String maxRit;

    private RitManager(String key) {
        this.key = key;
    }

    public static synchronized RitManager getInstance(String key) {
        RitManager manager = managers.get(key);
        if (manager == null) {
            manager = new RitManager(key);
            managers.put(key, manager);
        }
        return manager;
    }

    /**
     * A refusal records this rit as the max rit, whether the remote switch or the slot's settings
     * refused it. An allowed load leaves the max rit unchanged.
     */
    public boolean checkFrequency(String rit) {
        boolean allowed = !isSilent() && AppContext.getSettings(key).isAllowed(rit);
        if (!allowed) {
            maxRit = rit;
        }
        return allowed;
    }

    public boolean isSilent() {
        return !SessionConfig.remoteEnabled;
    }

    public String getMaxRit() {
        return maxRit;
    }
}
