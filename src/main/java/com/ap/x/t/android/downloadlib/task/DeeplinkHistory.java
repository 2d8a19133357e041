package com.ap.x.t.android.downloadlib.task;

import java.util.Map;
import java.util.Collections;
import java.util.HashMap;

/**
 * The model id of each downloaded, not yet installed ad app, by package name.
 */
final class DeeplinkHistory {
    private static final DeeplinkHistory instance = new DeeplinkHistory();
    private final Map<String, String> cache = Collections.synchronizedMap(new HashMap<String, String>());

    static DeeplinkHistory getInstance() {
        return instance;
    }

    /**
     * The live map comes back, not a copy; iterating it needs a lock on the map.
     */
    Map<String, String> getCache() {
        return cache;
    }
}
