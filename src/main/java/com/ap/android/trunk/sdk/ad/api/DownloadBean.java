/*
 * Parses the JSON that a download ad's landing page returns into a status code and an optional
 * download URL and click id.
 */
package com.ap.android.trunk.sdk.ad.api;

import org.json.JSONObject;

/**
 * The answer of a two-step download ad's landing page: {"code": 0, "data": {"downloadUrl", "clickId"}}.
 */
final class DownloadBean {
    int code;
    Data data;

    static final class Data {
        String downloadUrl;
        String clickId;
    }

    /**
     * Returns null when the text is not JSON or has no integer code. A missing data object leaves
     * data null, and missing fields inside it become empty strings.
     */
    static DownloadBean parse(String json) {
        try {
            JSONObject object = new JSONObject(json);
            DownloadBean bean = new DownloadBean();
            bean.code = object.getInt("code");
            JSONObject data = object.optJSONObject("data");
            if (data != null) {
                bean.data = new Data();
                bean.data.downloadUrl = data.optString("downloadUrl");
                bean.data.clickId = data.optString("clickId");
            }
            return bean;
        } catch (Exception e) {
            return null;
        }
    }
}
