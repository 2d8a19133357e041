/*
 * Writes the app's base64 signature as UTF-8 into "x_t_sdk.key" in the app's files directory.
 * Nothing is written if the file already exists or no signature is known, and write errors are
 * ignored.
 */
package com.ap.x.t.others.files;

import android.content.Context;

import com.ap.x.t.openadsdk.utils.AppInfoProvider;
import com.ap.x.t.others.CacheKeys;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.Charset;

public final class ApkInfo {
    /** Writes the app's signature (base64) to the SDK's key file, once. */
    public static void exportKeyFile(Context context) {
        File file = new File(context.getFilesDir(), CacheKeys.xXsdkKey + ".key");
        String sign = AppInfoProvider.getInstance().appSign;
        // An existing file is never rewritten, even if the signature has changed.
        if (file.exists() || sign == null) {
            return;
        }
        // try-with-resources closes the stream even when the write throws.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(sign.getBytes(Charset.forName("utf-8")));
        } catch (Exception ignored) {
        }
    }
}
