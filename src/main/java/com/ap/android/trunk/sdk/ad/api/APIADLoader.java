/*
 * Requests one API ad for a slot and passes the parsed result to an APIAD.APIADListener. load
 * builds the request parameters, reads the request endpoint from AdConfig and issues the call
 * through CoreUtils.requestAPI. On success the response is parsed into an APIAD, a fill event is
 * tracked and onAdReady is called. A request error, an unparsable response or an invalid ad all
 * end in onAdError. Both callbacks do nothing when the listener field is null, so it must be set
 * before the response arrives.
 */
package com.ap.android.trunk.sdk.ad.api;

import android.app.Activity;

import com.ap.android.trunk.sdk.ad.helper.AdConfig;
import com.ap.android.trunk.sdk.core.APCore;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.LogUtils;
import com.ap.android.trunk.sdk.core.utils.VolleyListener;

import java.util.Map;

public final class APIADLoader {

    private static final String TAG = "APIADLoader";
    public String slotId;
    public APIAD.APIADListener listener;
    public Activity activity;

    public APIADLoader(Activity activity, String slotId) {
        this.activity = activity;
        this.slotId = slotId;
    }

    private void setListener(APIAD.APIADListener listener) {
        this.listener = listener;
    }

    public void load() {
        LogUtils.i(TAG, "api ad load, slotID:" + slotId);
        Activity activity = this.activity;
        // The source value joins three parts with hyphens: an app ID of 12 and a channel ID of web
        // give "affiliate-12-web".
        Map<String, Object> params = CoreUtils.buildMap(
                new String[]{"slot", "source"},
                new Object[]{slotId, String.format("%s-%s-%s", "affiliate", APCore.getAppID(), APCore.getChannelID())});
        // AdConfig is loaded just before the endpoint is read from it.
        AdConfig.load(activity);
        String api = AdConfig.getNativeRequestApi();
        CoreUtils.requestAPI(activity, api, true, params, new VolleyListener() {
            @Override
            public final void before() {

            }

            @Override
            public final void success(Object response) {
                notifySuccess(response);
            }

            @Override
            public final void error(String error) {
                notifyNoFill();
            }

            @Override
            public final void cancel() {

            }

            @Override
            public final void after() {

            }

            private void notifySuccess(Object response) {
                // The response is cast to String, so this path relies on requestAPI delivering the
                // body as text. A null result from fromJson counts as no fill, the same as an
                // invalid ad.
                APIAD ad = APIAD.fromJson(APIADLoader.this.activity, (String) response);
                if (ad == null || !ad.isValid()) {
                    notifyNoFill();
                } else {
                    ad.trackEvent(APIAD.API_TRACK_EVENT.FILL, null);
                    // The listener and targetUrl are set before onAdReady, so the ad is whole
                    // inside that callback.
                    ad.listener = APIADLoader.this.listener;
                    ad.targetUrl = APIADLoader.this.slotId;
                    deliverAd(ad);
                }
            }

            private void notifyNoFill() {
                if (APIADLoader.this.listener != null) {
                    APIADLoader.this.listener.onAdError();
                }
            }

            private void deliverAd(APIAD ad) {
                if (APIADLoader.this.listener != null) {
                    APIADLoader.this.listener.onAdReady(ad);
                }
            }
        });
    }
}
