package com.ap.x.t.android.download.cache;

/**
 * Makes a download's id from its url and save path.
 */
public interface KeyHasher {
    /**
     * The result serves as the download's int id.
     */
    int generateKey(String first, String second);
}
