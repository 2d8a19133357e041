/*
 * Keeps a list of TrackRecord objects as a single JSON array string under the appic_track key in
 * TrackPreferences. save turns each record into an object with payload, code, domain and ts fields
 * and overwrites the whole array; load parses the array back, and clear resets it to an empty
 * array. The private add and addAll helpers load the full list, append to it and save it again.
 * With a null Context, load returns an empty list and the other methods write nothing.
 */
package com.ap.android.trunk.sdk.core.track.store;

import android.content.Context;

import com.ap.android.trunk.sdk.core.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * app 监测数据存储类
 */
public final class TrackStorage {

    private static final String TAG = "TrackSPManager";

    private static final String KEY_TRACK = "appic_track";

    private static final String KEY_DOMAIN = "domain";
    private static final String KEY_CODE = "code";
    private static final String KEY_PAYLOAD = "payload";
    private static final String KEY_TS = "ts";


    /**
     * Falls back to "[]" so that a store that was never written parses as an empty array.
     */
    private static String loadJson(Context context) {
        if (context == null) {
            return "[]";
        }
        return TrackPreferences.getString(context, KEY_TRACK, "[]");
    }

    /**
     * Overwrites rather than appends: saving [r1] over a stored [r1, r2] leaves a single record. A
     * record whose put throws is dropped while the others are still written, and a null records
     * list throws NullPointerException at the loop.
     */
    public static void save(Context context, List<TrackRecord> records) {
        if (context == null) {
            return;
        }
        JSONArray array = new JSONArray();
        for (TrackRecord record : records) {
            JSONObject item = new JSONObject();

            String payload = record.payload;
            String code = record.code;
            String domain = record.domain;
            String time = record.timestamp;

            try {
                item.put(KEY_PAYLOAD, payload);
                item.put(KEY_CODE, code);
                item.put(KEY_DOMAIN, domain);
                item.put(KEY_TS, time);

                array.put(item);
            } catch (Exception e) {
                LogUtils.w(TAG, e.toString());
            }
        }

        TrackPreferences.putString(context, KEY_TRACK, array.toString());
    }

    /**
     * Writes "[]" instead of removing the key, so a later load returns an empty list.
     */
    private static void clearJson(Context context) {
        if (context == null) {
            return;
        }
        TrackPreferences.putString(context, KEY_TRACK, "[]");
    }

    /**
     * Any parse error wipes the store, so one bad entry loses every record; the records read
     * before the error are still returned. A field that save left out, because it was null, reads
     * as null.
     */
    public static List<TrackRecord> load(Context context) {
        List<TrackRecord> records = new ArrayList<>();

        if (context == null) {
            return records;
        }
        String json = loadJson(context);
        if (json != null) {
            try {
                JSONArray array = new JSONArray(json);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    // optString with a null fallback returns null for a missing key rather than an
                    // empty string.
                    String code = item.optString(KEY_CODE, null);
                    String domain = item.optString(KEY_DOMAIN, null);
                    String payload = item.optString(KEY_PAYLOAD, null);
                    String time = item.optString(KEY_TS, null);

                    TrackRecord record = new TrackRecord();
                    record.code = code;
                    record.payload = payload;
                    record.domain = domain;
                    record.timestamp = time;
                    records.add(record);
                }

            } catch (Exception e) {
                LogUtils.w(TAG, e.toString());
                clear(context);
            }
        }
        return records;

    }

    /**
     * Read-modify-write: each call loads and rewrites every stored record, so with 10 stored and 3
     * new records, 13 are serialized.
     */
    private static void addAll(Context context, List<TrackRecord> records) {
        if (context == null) {
            return;
        }
        List<TrackRecord> oldRecords = load(context);
        oldRecords.addAll(records);
        save(context, oldRecords);
    }

    /**
     * If load hits a parse error, the store is wiped first, and the saved list then holds the
     * records read before the error plus this new one.
     */
    private static void add(Context context, TrackRecord record) {
        if (context == null) {
            return;
        }
        List<TrackRecord> oldRecords = load(context);
        oldRecords.add(record);
        save(context, oldRecords);
    }

    /**
     * Logs before the null check, so the message appears even when nothing is cleared.
     */
    public static void clear(Context context) {
        LogUtils.i(TAG, "clear all data...");
        if (context == null) {
            return;
        }
        clearJson(context);
    }

}
