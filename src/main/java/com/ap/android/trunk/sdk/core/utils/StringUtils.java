/*
 * Base64 decoding that returns null instead of throwing, and a check that a string holds only
 * printable ASCII.
 */
package com.ap.android.trunk.sdk.core.utils;

import android.support.annotation.Keep;
import android.util.Base64;

public class StringUtils {
    private static final String TAG = "StringUtils";

    @Keep
    public static String base64Decode(String raw) {
        String rawStr = null;
        try {
            // The decoded bytes become text in the platform default charset; bad Base64 is logged
            // and gives null.
            rawStr = new String(Base64.decode(raw, Base64.DEFAULT));
        } catch (Exception e) {
            LogUtils.w(TAG, e.toString());
        }
        return rawStr;
    }

    /*
     * 判断传入的字符串是否全部由可打印的ASCII字符组成
     */
    @Keep
    public static boolean isAsciiPrintable(String ch) {
        // Null counts as not printable, while the empty string passes because the loop never runs.
        if (ch == null) {
            return false;
        }
        int sz = ch.length();
        for (int i = 0; i < sz; i++) {
            if (!isPrintableChar(ch.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    private static boolean isPrintableChar(char c) {
        // Accepts space (0x20) through '~' (0x7E); tab, newline, DEL and any non-ASCII character
        // fail.
        return c >= ' ' && c < '\u007f';
    }
}
