package com.ap.x.t.android.download.core.notify;

/**
 * What shows the notification of a download settings holder (com.welnora...DownloadConfig).
 */
public interface NotificationHelper {
}
