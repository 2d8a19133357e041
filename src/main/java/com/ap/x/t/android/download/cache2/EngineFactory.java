package com.ap.x.t.android.download.cache2;

import com.ap.x.t.android.download.cache.DownloadStorage;

/**
 * The engine's two storages: the app's own (false) and the one of the downloader service side
 * (true). The engine runs in one process (ChunkUtils.isMultiProcessMode), so the service side's
 * storage is a DownloadFacade in this process too; both share DownloadEnv's cache and DAO.
 */
public final class EngineFactory {
    private static DownloadStorage local;
    private static DownloadStorage service;

    /**
     * Each side's storage is made once, on the first call for that side, and the same one is
     * returned after; the lock stops two threads making two.
     */
    public static synchronized DownloadStorage getStorage(boolean serviceSide) {
        if (serviceSide) {
            if (service == null) {
                service = new DownloadFacade(true);
            }
            return service;
        }
        if (local == null) {
            local = new DownloadFacade();
        }
        return local;
    }
}
