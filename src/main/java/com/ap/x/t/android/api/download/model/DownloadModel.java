package com.ap.x.t.android.api.download.model;

/**
 * What an ad gives to be downloaded: its app's url, package and save path, and its report data.
 */
public interface DownloadModel {
    long getId();

    String getUrl();

    String getPackageName();

    String getPath();

    long getExtValue();

    String getSource();

    String getLogExtra();

    boolean shouldReport();

    String getTag();
}
