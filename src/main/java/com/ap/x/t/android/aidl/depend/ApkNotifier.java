package com.ap.x.t.android.aidl.depend;

/**
 * The notifier of a downloaded package, kept per download id by the download cache.
 */
public interface ApkNotifier {
}
