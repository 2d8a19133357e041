/*
 * Holds one ad event's fields and renders them as a JSON object. Subclasses add keys by overriding
 * toJson, and the type parameter lets withType return the subclass for chaining.
 */
package com.ap.x.t.openadsdk.track.record;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One event of an ad; toString gives the JSON the server records.
 */
public class EventRecord<T extends EventRecord> {
    public int eventType;
    public String codeId;
    public String adId;
    public String callSource;
    public long timestamp;
    public int type;

    @SuppressWarnings("unchecked")
    public T withType(int type) {
        this.type = type;
        // This unchecked cast is correct only while T is the record's own class, as in
        // ExtendedEventRecord.
        return (T) this;
    }

    JSONObject toJson() throws JSONException {
        return new JSONObject().put("event_type", eventType).put("code_id", codeId).put("ad_id", adId)
                .put("call_source", callSource).put("timestamp", timestamp).put("type", type);
    }

    @Override
    public String toString() {
        try {
            return toJson().toString();
        } catch (JSONException e) {
            // A JSON error yields "{}" instead of an exception.
            return "{}";
        }
    }
}
