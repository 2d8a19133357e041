package com.ap.x.t.d.a.m.a.version;

import com.ap.android.trunk.sdk.core.utils.ContextHolder;

import java.io.File;

/**
 * Where the packages of a key are stored: the app's files, "x_t_pkg/<key>".
 */
final class PkgStorage {
    static File getRootDir(String key) {
        File dir = new File(new File(ContextHolder.getApplication().getFilesDir(), "x_t_pkg"), key);
        // Creates the parent directories too; an existing directory is returned as is.
        dir.mkdirs();
        return dir;
    }
}
