package com.ap.x.t.openadsdk.ads.model;

import java.util.UUID;

/**
 * The id of one ad request, which its event records share.
 */
public class AdIdentity {
    /**
     * Each instance draws a fresh random UUID, so each new AdIdentity marks a new request.
     */
    public final String adId = UUID.randomUUID().toString();
}
