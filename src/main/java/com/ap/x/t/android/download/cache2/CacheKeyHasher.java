/*
 * Turns a pair of strings into an int key by digesting "first_second" with ChunkUtils.digest and
 * taking the digest's hashCode; an empty input or an empty digest gives 0.
 */
package com.ap.x.t.android.download.cache2;

import android.text.TextUtils;

import com.ap.x.t.android.download.util.ChunkUtils;
import com.ap.x.t.android.download.cache.KeyHasher;

public final class CacheKeyHasher implements KeyHasher {

    @Override
    public final int generateKey(String first, String second) {
        if (TextUtils.isEmpty(first) || TextUtils.isEmpty(second)) {
            return 0;
        }
        String digest = ChunkUtils.digest(String.format("%s_%s", first, second));
        if (!TextUtils.isEmpty(digest)) {
            return digest.hashCode();
        }
        return 0;
    }

}
