package com.ap.x.t.d.ads;

import android.content.Context;

import com.ap.x.t.openadsdk.ads.model.AdTemplate;

/**
 * A native ad of an express request (ad type 5) of a slot; it shows as a feed ad does.
 */
final class ExpressAdImpl extends FeedAdImpl {
    /**
     * Behaves exactly as FeedAdImpl does for the given template.
     */
    ExpressAdImpl(Context context, AdTemplate template, int adType, String slotId) {
        super(context, template);
    }
}
