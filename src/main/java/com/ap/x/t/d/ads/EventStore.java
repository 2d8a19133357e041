/*
 * Sends a key's ad requests and event records to the SDK server through CoreUtils.requestAPI and
 * turns the answers into callback calls. load builds its body from the app id and name applied
 * last plus the request's slot and size fields. record posts one event as its string and only logs
 * a failure, tagged with the key.
 */
package com.ap.x.t.d.ads;

import com.ap.android.trunk.sdk.core.utils.ContextHolder;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.LogUtils;
import com.ap.android.trunk.sdk.core.utils.VolleyListener;
import com.ap.x.t.openadsdk.AdRequest;
import com.ap.x.t.openadsdk.ads.model.AdResponse;

import java.util.Collections;
import java.util.Map;

/**
 * The SDK's server, as seen by one key: ad requests (api_7005) for the app id and name applied
 * last, and event records (api_7006), each event sent as the JSON its toString gives.
 */
public class EventStore<T> {
    private final String key;

    EventStore(String key) {
        this.key = key;
    }

    public interface Callback {
        void onFailure(int code, String message);

        void onResponse(AdResponse response);
    }

    public void load(final AdRequest request, Object extra, int adType, final Callback callback) {
        // The session values are read at the moment load runs, so an app id applied later affects
        // only later requests.
        Map<String, Object> body = CoreUtils.buildMap(
                new String[]{"app_id", "app_name", "code_id", "ad_type", "native_ad_type", "width", "height", "orientation"},
                new Object[]{SessionConfig.currentAppId, SessionConfig.currentName, request.codeId, adType,
                        request.nativeAdType, request.imageWidth, request.imageHeight, request.videoADOrientation});
        CoreUtils.requestAPI(ContextHolder.getApplication(), "api_7005", false, body, new Answer() {
            @Override
            public void success(String data) {
                AdResponse response = AdResponse.fromJson(data);
                // When fromJson gives null, the caller gets BAD_ANSWER (-2) with the message "ad
                // answer invalid".
                if (response == null) {
                    callback.onFailure(ErrorMessages.BAD_ANSWER, ErrorMessages.forCode(ErrorMessages.BAD_ANSWER));
                } else {
                    callback.onResponse(response);
                }
            }

            @Override
            public void error(String message) {
                // Request failures use -1, which has no constant, and pass the failure's own
                // message rather than ErrorMessages text.
                callback.onFailure(-1, message);
            }
        });
    }

    public void record(T event) {
        CoreUtils.requestAPI(ContextHolder.getApplication(), "api_7006", false,
                Collections.<String, Object>singletonMap("event", event.toString()), new Answer() {
                    @Override
                    public void success(String data) {
                    }

                    @Override
                    public void error(String message) {
                        // A failed record is not retried; it is only logged as a warning with the
                        // store's key.
                        LogUtils.w("EventStore", key + ": event not recorded: " + message);
                    }
                });
    }

    /**
     * Empty before, after and cancel hooks, so each request above only has to say what success and
     * error do.
     */
    private abstract static class Answer implements VolleyListener<String> {
        @Override
        public void before() {
        }

        @Override
        public void after() {
        }

        @Override
        public void cancel() {
        }
    }
}
