/*
 * Keeps the latest AdRequest for each slot code, replacing an earlier one with the same code.
 */
package com.ap.x.t.openadsdk.ads.video.load;

import android.content.Context;

import com.ap.x.t.openadsdk.AdRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * The last video request of each slot.
 */
public final class RewardVideoRegistry {
    private static RewardVideoRegistry instance;
    private final Map<String, AdRequest> requests = new HashMap<>();

    /**
     * The context is not used; one registry serves the whole process.
     */
    public static synchronized RewardVideoRegistry getInstance(Context context) {
        if (instance == null) {
            instance = new RewardVideoRegistry();
        }
        return instance;
    }

    /**
     * Synchronized so that concurrent registrations do not corrupt the map.
     */
    public synchronized void register(AdRequest request) {
        requests.put(request.codeId, request);
    }
}
