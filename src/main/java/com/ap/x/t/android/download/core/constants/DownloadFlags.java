package com.ap.x.t.android.download.core.constants;

/**
 * Flags of a download settings holder.
 */
public final class DownloadFlags {
    /**
     * No flag set.
     */
    public static final int DEFAULT = 0;
}
