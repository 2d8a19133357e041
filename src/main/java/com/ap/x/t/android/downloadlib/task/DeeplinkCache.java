/*
 * One eagerly made instance holds the map from package name to DownloadRecord. The map is wrapped
 * by Collections.synchronizedMap, so single calls lock it, while iterating over it needs a lock on
 * the map itself.
 */
package com.ap.x.t.android.downloadlib.task;

import com.ap.x.t.android.api.download.status.DownloadRecord;

import java.util.Map;
import java.util.Collections;
import java.util.HashMap;

/**
 * The deeplink of each ad app, by package name.
 */
final class DeeplinkCache {
    private static final DeeplinkCache instance = new DeeplinkCache();
    final Map<String, DownloadRecord> entries = Collections.synchronizedMap(new HashMap<String, DownloadRecord>());

    static DeeplinkCache getInstance() {
        return instance;
    }
}
