/*
 * Callback interface through which a caller is handed a resulting File object.
 */
package com.ap.x.t.d.file;

import java.io.File;

public interface FileCallback {

    void onFile(File file);
}
