package com.ap.x.t.android.download.cache;

import com.ap.x.t.android.aidl.model.DownloadConfig;

public final class DownloadStatusCache$1
implements Runnable {

	/**
	 * Applies the captured config to the captured storage on whichever thread runs it.
	 */
	@Override
	public final void run() {
        storage.setConfig(config);
	}
	
    final DownloadStatusCache cache;
    final DownloadStorage storage;
    final DownloadConfig config;
    
    public DownloadStatusCache$1(DownloadStatusCache cache, DownloadStorage storage, DownloadConfig config) {
    	this.cache = cache;
    	this.storage = storage;
    	this.config = config;
    }
}
