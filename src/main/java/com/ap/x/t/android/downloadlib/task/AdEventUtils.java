package com.ap.x.t.android.downloadlib.task;

import android.content.Context;

import com.ap.android.trunk.sdk.core.utils.LogUtils;
import com.ap.x.t.android.api.download.model.DownloadModel;
import com.ap.x.t.android.sdk.download.impl.ExtendedDownloadModel;

/**
 * Ad models, and the events of their downloads.
 */
final class AdEventUtils {
    static boolean isAdModel(DownloadModel model) {
        // Only the extended model counts as an ad; a null model does not.
        return model instanceof ExtendedDownloadModel;
    }

    /** Status 1: the ad's app opens by its deeplink (DownloadTaskHandler.status). */
    static boolean isAdStatus(int status) {
        return status == 1;
    }

    /** Logs a download event of an ad that reports. */
    static void sendAdEvent(Context context, String event, boolean report, long id, String logExtra,
                            long value, String tag, int type) {
        // With report false the event is dropped.
        if (report) {
            LogUtils.i("AdEvent", event + " id=" + id + " tag=" + tag + " value=" + value + " type=" + type + " extra=" + logExtra);
        }
    }
}
