/*
 * Loads the stored track records on a background thread, turns each into a JSON object and posts
 * them together as one "tracks" array to the API given at construction. The store is changed only
 * in the request listener's success: it drops as many leading records as were sent. On an empty
 * store, no request is made. On an error, nothing is removed.
 */
package com.ap.android.trunk.sdk.core.track;

import android.content.Context;
import android.os.AsyncTask;

import com.ap.android.trunk.sdk.core.APCore;
import com.ap.android.trunk.sdk.core.track.store.TrackRecord;
import com.ap.android.trunk.sdk.core.track.store.TrackStorage;
import com.ap.android.trunk.sdk.core.utils.ApiRequester;
import com.ap.android.trunk.sdk.core.utils.LogUtils;
import com.ap.android.trunk.sdk.core.utils.MapUtils;
import com.ap.android.trunk.sdk.core.utils.VolleyListener;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sends the stored track records to the report API and removes them from the store once the server
 * took them; records stored while the request ran stay for the next report.
 */
final class ReportTask extends AsyncTask<Void, Void, Void> {
    private static final String TAG = "ReportTask";

    /**
     * Address handed unchanged to ApiRequester.request.
     */
    private final String api;

    ReportTask(String api) {
        this.api = api;
    }

    @Override
    protected Void doInBackground(Void... params) {
        final Context context = APCore.getContext();
        // This snapshot's size later decides how many stored records the success handler removes.
        final List<TrackRecord> records = TrackStorage.load(context);
        if (records.isEmpty()) {
            LogUtils.v(TAG, "no track data to report.");
            return null;
        }
        JSONArray array = new JSONArray();
        for (TrackRecord record : records) {
            JSONObject item = new JSONObject();
            // A failing put is only logged, and the item is still added, so the array always has
            // one entry per loaded record, possibly with fields missing.
            try {
                item.put("payload", record.payload);
                item.put("code", record.code);
                item.put("domain", record.domain);
                item.put("ts", record.timestamp);
            } catch (Exception e) {
                LogUtils.w(TAG, e.toString());
            }
            array.put(item);
        }
        // The request body map has the single key "tracks", whose value is the array built above.
        ApiRequester.request(context, api, false, MapUtils.buildMap(new String[]{"tracks"}, new Object[]{array}),
                new VolleyListener<String>() {
                    @Override
                    public void before() {
                    }

                    @Override
                    public void after() {
                    }

                    @Override
                    public void cancel() {
                    }

                    @Override
                    public void success(String data) {
                        LogUtils.i(TAG, "track data reported.");
                        // new records are appended, so the ones sent are the first of the store
                        List<TrackRecord> stored = TrackStorage.load(context);
                        // Suppose 3 records were sent and one more was stored meanwhile: the store
                        // holds 4, the first 3 are cleared, and 1 remains. The min keeps a store
                        // that shrank to 2 from throwing, and clears just those 2.
                        stored.subList(0, Math.min(records.size(), stored.size())).clear();
                        TrackStorage.save(context, stored);
                    }

                    @Override
                    public void error(String msg) {
                        // Nothing is removed here, so the same records go out again with the next
                        // report.
                        LogUtils.w(TAG, "report track data failed: " + msg);
                    }
                });
        return null;
    }
}
