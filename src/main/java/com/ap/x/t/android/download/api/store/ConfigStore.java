package com.ap.x.t.android.download.api.store;

/**
 * Where a download settings holder (com.welnora...DownloadConfig) keeps its settings.
 */
public interface ConfigStore {
}
