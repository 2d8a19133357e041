/*
 * Holds the playback state of one video and turns it into a JSON object with fixed key names.
 */
package com.ap.x.t.openadsdk.provider.stats;

import org.json.JSONObject;

public final class PlaybackStats {
    public boolean completed;
    public long totalPlayDuration;
    public boolean fromVideoDetailPage;
    public boolean fromDetailPage;
    public long duration;
    public boolean autoPlay;
    public long currentPlayPosition;

    /**
     * Builds a new object on each call. The keys differ from the field names: completed is written
     * as "isCompleted" and autoPlay as "isAutoPlay".
     */
    public final JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("isCompleted", this.completed);
            json.put("isFromVideoDetailPage", this.fromVideoDetailPage);
            json.put("isFromDetailPage", this.fromDetailPage);
            json.put("duration", this.duration);
            json.put("totalPlayDuration", this.totalPlayDuration);
            json.put("currentPlayPosition", this.currentPlayPosition);
            json.put("isAutoPlay", this.autoPlay);
        } catch (Exception e) {
        }
        return json;
    }
}
