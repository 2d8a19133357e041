package com.ap.x.t.android.aidl.depend;

/**
 * The notifier of a download config: it hears the reported statuses as a DownloadErrorListener
 * does, through CallbackDispatcher.
 */
public interface DownloadNotifier extends DownloadErrorListener {
}
