package com.ap.x.t.android.api.download.status;

/**
 * The deeplink of an ad's app, kept by package name (DeeplinkCache).
 */
public class DownloadRecord {
    public long id;
    public long extValue;
    public String deeplinkUrl;
    public String logExtra;
}
