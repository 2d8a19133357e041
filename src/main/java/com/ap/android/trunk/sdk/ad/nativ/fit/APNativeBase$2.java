package com.ap.android.trunk.sdk.ad.nativ.fit;

import com.ap.android.trunk.sdk.core.utils.LogUtils;
import com.ap.android.trunk.sdk.core.utils.VolleyListener;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles the tracking config response: fills the three URL queues and then starts the platform
 * load.
 */
final class APNativeBase$2 implements VolleyListener {

    final APNativeBase nativeBase;

    private APNativeBase$2(final APNativeBase NativeFitBase) {
        this.nativeBase = NativeFitBase;
    }

    @Override
    public final void before() {
        LogUtils.i("APNativeBase", "getTracks...");
    }


    @Override
    public final void success(final Object result) {
        String response = (String) result;
        try {
            JSONObject resultJson = new JSONObject(response);
            // Any code other than 200, or a missing events/fill/show/click key, fails the whole
            // load; no URLs are added in that case.
            int code = resultJson.getInt("code");
            if (code == 200) {
                JSONObject eventsJson = resultJson.getJSONObject("events");
                JSONArray fillArr = eventsJson.getJSONArray("fill");
                JSONArray showArr = eventsJson.getJSONArray("show");
                JSONArray clickArr = eventsJson.getJSONArray("click");
                // The URLs are appended to the lists, so a second response would add duplicates.
                for (int i = 0; i < fillArr.length(); i++) {
                    nativeBase.fillTrackUrls.add(fillArr.getString(i));
                }
                for (int i = 0; i < showArr.length(); i++) {
                    nativeBase.showTrackUrls.add(showArr.getString(i));
                }
                for (int i = 0; i < clickArr.length(); i++) {
                    nativeBase.clickTrackUrls.add(clickArr.getString(i));
                }
                LogUtils.i("APNativeBase", "track url: \nfill: " + nativeBase.fillTrackUrls + "\nshow: " + nativeBase.showTrackUrls + "\nclick: " + nativeBase.clickTrackUrls);
                // The platform load starts only after all three lists are filled.
                nativeBase.loadNative2();
            } else {
                loadTracksFailed("code is not equal 200");
            }
        } catch (Exception e) {
            LogUtils.w("APNativeBase", e.toString());
            loadTracksFailed("response is not a valid json: " + e.getMessage());
        }
    }

    /**
     * Does the same parsing as success(), taking the raw string.
     */
    private void handleResponse(final String response) {
        try {
            JSONObject resultJson = new JSONObject(response);
            int code = resultJson.getInt("code");
            if (code == 200) {
                JSONObject eventsJson = resultJson.getJSONObject("events");
                JSONArray fillArr = eventsJson.getJSONArray("fill");
                JSONArray showArr = eventsJson.getJSONArray("show");
                JSONArray clickArr = eventsJson.getJSONArray("click");
                for (int i = 0; i < fillArr.length(); i++) {
                    nativeBase.fillTrackUrls.add(fillArr.getString(i));
                }
                for (int i = 0; i < showArr.length(); i++) {
                    nativeBase.showTrackUrls.add(showArr.getString(i));
                }
                for (int i = 0; i < clickArr.length(); i++) {
                    nativeBase.clickTrackUrls.add(clickArr.getString(i));
                }
                LogUtils.i("APNativeBase", "track url: \nfill: " + nativeBase.fillTrackUrls + "\nshow: " + nativeBase.showTrackUrls + "\nclick: " + nativeBase.clickTrackUrls);
                nativeBase.loadNative2();
            } else {
                loadTracksFailed("code is not equal 200");
            }
        } catch (Exception e) {
            LogUtils.w("APNativeBase", e.toString());
            loadTracksFailed("response is not a valid json: " + e.getMessage());
        }
    }

    @Override
    public final void error(final String error) {
        loadTracksFailed(error);
    }

    /**
     * 通知track相关的错误
     *
     * @param error 相关的错误描述
     */
    private void loadTracksFailed(String error) {
        LogUtils.i("APNativeBase", "getTracks loadTracksFailed: " + error);
        nativeBase.notifyLoadFailed("ad's load exceeds the limit or querying ad's limit failed.");
    }

    @Override
    public final void after() {

    }

    @Override
    public final void cancel() {
    }
}
