// Stand-in (not rebuilt) for the embedded ad SDK's native library of the same name: response
// decryption and the environment, Frida and virtual-app checks. Called members only.
package com.aa.aaa.aaa;

import java.io.BufferedReader;
import java.io.FileReader;

public final class a {
    /** Decrypts a response of the SDK's server; the stand-in's answers are plain. */
    public static byte[] d(byte[] data) {
        return data;
    }

    /** The native environment report, as JSON. */
    public static String e() {
        return "{\"abi\":\"" + System.getProperty("os.arch") + "\"}";
    }

    /** Frida: its agent mapped into this process. */
    public static boolean f() {
        try (BufferedReader maps = new BufferedReader(new FileReader("/proc/self/maps"))) {
            for (String line; (line = maps.readLine()) != null; ) {
                if (line.contains("frida")) {
                    return true;
                }
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    /** Virtual app: 1 when the app's files are not under its own package, else 0. */
    public static Object v(String path, String pkg) {
        return path.contains("/" + pkg + "/") ? 0 : 1;
    }
}
