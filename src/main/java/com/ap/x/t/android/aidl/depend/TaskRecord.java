package com.ap.x.t.android.aidl.depend;

/**
 * A record that a caller keeps with a download id in the download cache.
 */
public interface TaskRecord {
}
