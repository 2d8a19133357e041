package com.ap.x.t.android.aidl.model;

/**
 * A request header that a download sends.
 */
public class DownloadItem {
    public final String name;
    public final String value;

    /**
     * For example, the name Range with the value bytes=4096-.
     */
    public DownloadItem(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
