/*
 * Sends one conversion tracking request for a download or install. It fills the event's action ID
 * and the click ID into a URL template and fires it through CoreUtils.volley as a TrackRequest.
 * The result is only logged.
 */
package com.ap.android.trunk.sdk.ad.api;

import android.content.Context;

import com.ap.android.trunk.sdk.ad.helper.TrackRequest;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.LogUtils;
import com.ap.android.trunk.sdk.core.utils.VolleyListener;

public final class ConversionHandler {
    private static final String TAG = "ConversionHandler";

    public enum API_CONVERSION_EVENT {
        /**
         * These action IDs replace __ACTION_ID__; note they do not follow declaration order.
         */
        DOWNLOAD_START(5),
        DOWNLOAD_COMPLETE(7),
        INSTALL_COMPLETE(6);

        int actionId;

        API_CONVERSION_EVENT(int actionId) {
            this.actionId = actionId;
        }

        private int getActionId() {
            return actionId;
        }
    }

    public static void reportEvent(Context context, String api, String clickId, final API_CONVERSION_EVENT event) {
        LogUtils.i(TAG, "report conversion event:" + event);
        // A null or empty template means no request is sent.
        if (api == null || api.equals("")) {
            LogUtils.i(TAG, "conversion link is empty, skip...");
            return;
        }

        // Every occurrence is replaced. For example, a template ending in action=__ACTION_ID__
        // becomes action=5 for DOWNLOAD_START and action=6 for INSTALL_COMPLETE.
        api = api.replaceAll("__ACTION_ID__", String.valueOf(event.getActionId()));
        api = api.replaceAll("__CLICK_ID__", clickId);
        CoreUtils.volley(context, new TrackRequest(api, new VolleyListener() {

            @Override
            public final void before() {

            }

            @Override
            public final void success(Object response) {
                LogUtils.i(TAG, "conversion report success:" + event);
            }

            @Override
            public final void error(String error) {
                LogUtils.i(TAG, "conversion report failed:" + error);
            }

            @Override
            public final void cancel() {

            }

            @Override
            public final void after() {

            }
        }));
    }
}
