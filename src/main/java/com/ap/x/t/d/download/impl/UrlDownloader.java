package com.ap.x.t.d.download.impl;

import android.content.Context;

import com.ap.x.t.d.download.listener.AdConfigCache;

/**
 * The downloader of a file by its url, checked against its md5.
 */
public final class UrlDownloader implements AdConfigCache {
    private final Context context;
    private final String url;
    private final String md5;

    /**
     * Stores url and md5 as given; nothing is fetched or checked at construction.
     */
    public UrlDownloader(Context context, String url, String md5) {
        this.context = context;
        this.url = url;
        this.md5 = md5;
    }
}
