package com.ap.x.t.openadsdk.track;

import com.ap.x.t.d.ads.AppContext;
import com.ap.x.t.openadsdk.ads.model.AdTemplate;
import com.ap.x.t.openadsdk.track.record.EventRecord;
import com.ap.x.t.others.ISdkConstants;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The event records of a session, and the reports of what an ad's views do.
 */
public final class EventTracker {
    public static final int SHOW = 1;
    public static final int CLICK = 2;
    /** a load request, recorded by the loaders */
    public static final int LOAD = 3;
    public static final int CLOSE = 4;
    private static final Map<String, EventTracker> trackers = new HashMap<>();
    /**
     * Shared by all sessions and never cleared, so each type-and-ad pair counts once per process.
     */
    private static final Set<String> recorded = Collections.synchronizedSet(new HashSet<String>());
    public final String key;

    private EventTracker(String key) {
        this.key = key;
    }

    public static synchronized EventTracker getInstance(String session) {
        EventTracker tracker = trackers.get(session);
        if (tracker == null) {
            tracker = new EventTracker(session);
            trackers.put(session, tracker);
        }
        return tracker;
    }

    /** Whether this event of this ad was asked about before; asking marks it. */
    public static boolean isRecorded(EventRecord record) {
        // For example, a click on ad "abc" is "2-abc". add returns false for a repeat, hence the
        // negation.
        return !recorded.add(record.eventType + "-" + record.adId);
    }

    public static void report(AdTemplate template, int eventType) {
        EventRecord record = new EventRecord<>();
        record.eventType = eventType;
        record.codeId = template.slotCode;
        record.adId = template.adId;
        // Seconds since the epoch, not milliseconds.
        record.timestamp = System.currentTimeMillis() / 1000L;
        // Goes to the default SDK tag's store, whatever session the tracker belongs to.
        AppContext.getStore(ISdkConstants.DEFAULT_SDK_TAG).record(record);
    }
}
