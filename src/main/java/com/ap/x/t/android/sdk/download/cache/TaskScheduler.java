package com.ap.x.t.android.sdk.download.cache;

import android.app.Notification;

import com.ap.x.t.android.aidl.model.DownloadConfig;

/**
 * Takes downloads to the engine's service side, which runs them and shows its notification.
 */
public interface TaskScheduler {
    void startDownload(DownloadConfig config);

    void stopDownload(DownloadConfig config);

    /**
     * The id and notification are passed on as given; stopForeground's flag says whether the
     * notification goes too.
     */
    void startForeground(int id, Notification notification);

    void stopForeground(boolean removeNotification);
}
