package com.ap.android.trunk.sdk.core.track.store;

/**
 * One tracked event as TrackStorage keeps it.
 */
public final class TrackRecord {
    /**
     * Every field is a string, timestamp included. The report sends them as payload, code, domain
     * and ts.
     */
    public String timestamp;
    public String domain;
    public String code;
    public String payload;
}
