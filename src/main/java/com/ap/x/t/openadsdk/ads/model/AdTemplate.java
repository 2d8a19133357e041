package com.ap.x.t.openadsdk.ads.model;

import com.ap.x.t.openadsdk.DislikeItem;
import com.ap.x.t.openadsdk.ImageInfo;

import org.json.JSONObject;

import java.util.List;

/**
 * One ad as the SDK's server answers it. The type is its image mode (5 and 15 are videos); the
 * material is its image, a video's cover; the JSON travels to the video player Activity.
 */
public class AdTemplate {
    public String json;
    public String adId;
    public int type;
    public String slotCode;
    public String title;
    public String description;
    public String buttonText;
    /** 2 and 3 open the target url, 4 downloads an app from it */
    public int interactionType;
    public String targetUrl;
    public String videoUrl;
    public ImageInfo icon;
    public ImageInfo material;
    public List<DislikeItem> dislikeItems;

    /** An ad a native or feed view can show: one with a title. */
    public boolean isFeedAd() {
        return title != null;
    }

    public boolean isVideo() {
        return type == 5 || type == 15;
    }

    public static AdTemplate fromJson(JSONObject json) {
        AdTemplate template = new AdTemplate();
        // The whole object is kept as text so it can be passed on unchanged.
        template.json = json.toString();
        template.adId = json.optString("ad_id");
        // Absent means 0, which isVideo treats as not a video.
        template.type = json.optInt("type");
        template.slotCode = json.optString("slot_code");
        // A null default keeps title null when absent, which isFeedAd relies on. The other strings
        // default to "".
        template.title = json.optString("title", null);
        template.description = json.optString("description");
        template.buttonText = json.optString("button_text");
        template.interactionType = json.optInt("interaction_type");
        template.targetUrl = json.optString("target_url");
        // Null when absent, so a video loader can tell there is no video.
        template.videoUrl = json.optString("video_url", null);
        template.icon = image(json.optJSONObject("icon"));
        template.material = image(json.optJSONObject("material"));
        return template;
    }

    /**
     * A missing image object gives null, not an empty ImageInfo.
     */
    private static ImageInfo image(JSONObject json) {
        if (json == null) {
            return null;
        }
        ImageInfo image = new ImageInfo();
        image.url = json.optString("url");
        image.checksum = json.optString("checksum");
        return image;
    }
}
