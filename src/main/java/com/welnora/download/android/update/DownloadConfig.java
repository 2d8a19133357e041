/*
 * Holds the settings for a download as a mutable object with public and package-private fields.
 * The constructor stores only the application context and the appId. Every other field keeps its
 * declared default until a caller assigns it, and fields without an initializer start as null,
 * false or 0.
 */
package com.welnora.download.android.update;

import android.content.Context;
import android.support.annotation.NonNull;

import com.ap.x.t.android.download.api.store.ConfigStore;
import com.ap.x.t.android.download.core.constants.DownloadFlags;
import com.ap.x.t.android.aidl.depend.ApkNotifier;
import com.ap.x.t.android.aidl.depend.DownloadStatusListener;
import com.ap.x.t.android.aidl.depend.DownloadErrorListener;
import com.ap.x.t.android.aidl.depend.DownloadNotifier;
import com.ap.x.t.android.aidl.model.DownloadItem;
import com.ap.x.t.android.aidl.depend.DownloadOptions;
import com.ap.x.t.android.download.core.notify.NotificationHelper;

import java.util.List;

/**
 * Declared final, so it cannot be subclassed; it has no methods beyond the constructor and does
 * not check any value assigned to its fields.
 */
public final class DownloadConfig {

    public String appId;

    public String title;

    public String description;

    public String url;

    public DownloadStatusListener storage;

    public String md5;

    /** MIME type of the downloaded file; an APK by default. */
    public String mimeType = "application/vnd.android.package-archive";

    public String savePath;

    public String fileName;

    public int flags = DownloadFlags.DEFAULT;

    public boolean autoInstall;

    public boolean showNotification;

    public boolean allowResume = true;

    public boolean allowMobileData;

    public boolean wifiOnly;

    public int maxRetries;

    public boolean cacheEnabled = true;

    public boolean debug = false;

    /**
     * Package-private, like the listener and helper fields below, so only code in this package can
     * read or change it; it starts true.
     */
    boolean checkSignature = true;

    public boolean secureMode = false;

    public boolean silent;

    public boolean verbose;

    public boolean forceDownload;

    public boolean enabled;

    public boolean deleteAfterInstall;

    /**
     * Starts at 150 and is only stored in this class.
     */
    public int maxSizeMb = 150;

    public List<DownloadItem> items;

    DownloadErrorListener handler;

    DownloadNotifier strategy;

    DownloadStatusListener downloadStrategy;

    public DownloadStatusListener callback;

    public ApkNotifier apkNotifier;

    NotificationHelper notificationHelper;

    DownloadOptions options;

    public Context appContext;

    ConfigStore configStore;

    public DownloadConfig(@NonNull Context context, @NonNull String appId) {
        // getApplicationContext() returns the process-wide context, so keeping it in a field does
        // not hold on to a short-lived context, such as an Activity, that a caller passes in.
        this.appContext = context.getApplicationContext();
        // Not checked for null or emptiness here; @NonNull is only an annotation for tools and
        // does not reject null at run time.
        this.appId = appId;
    }

}
