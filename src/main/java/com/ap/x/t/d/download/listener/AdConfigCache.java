package com.ap.x.t.d.download.listener;

/**
 * Type of a downloader of an ad's app; what it holds is not used in this build.
 */
public interface AdConfigCache {
}
