package com.ap.x.t.d.dislike;

import com.ap.x.t.d.ads.AppContext;
import com.ap.x.t.d.ads.EventStore;
import com.ap.x.t.d.worker.AdData;

import java.util.HashMap;
import java.util.Map;

public class SlotCache {
    /**
     * One SlotCache per key, never removed.
     */
    private static volatile Map<String, SlotCache> caches = new HashMap<>();
    private String key;
    public final EventStore<AdData> source;


    private SlotCache(String key) {
        this.key = key;
        // Bound to the key's event store once, at construction.
        source = AppContext.getStore(key);
    }


    /**
     * Runs under the class lock, so concurrent first calls for a key keep a single instance and no
     * call reads the map while another inserts.
     */
    public static synchronized SlotCache getInstance(String key) {
        if (caches.get(key) == null) {
            caches.put(key, new SlotCache(key));
        }
        return caches.get(key);
    }
}
