package com.ap.x.t.openadsdk.track.record;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An event record with the status of what it records (1: a load started).
 */
public class ExtendedEventRecord extends EventRecord<ExtendedEventRecord> {
    public int status;

    @Override
    JSONObject toJson() throws JSONException {
        // Adds "status" to every field the base record writes.
        return super.toJson().put("status", status);
    }
}
