/*
 * Logs an ad download that ended with its app not installed, through one eagerly built shared
 * instance; the log line is the whole report.
 */
package com.ap.x.t.android.downloadlib.task.report;

import com.ap.android.trunk.sdk.core.utils.LogUtils;

/**
 * Reports an ad's download that finished while its app is not installed.
 */
public final class DownloadReportManager {
    private static final DownloadReportManager instance = new DownloadReportManager();

    public static DownloadReportManager getInstance() {
        return instance;
    }

    public void reportEvent(int downloadId, long modelId, long extValue, String packageName,
                            String source, String logExtra, String errorMsg) {
        // Every argument goes into one info line under the DownloadReport tag; a null string
        // simply prints as null.
        LogUtils.i("DownloadReport", "not installed: download " + downloadId + " model " + modelId
                + " value " + extValue + " package " + packageName + " source " + source
                + " extra " + logExtra + " error " + errorMsg);
    }
}
