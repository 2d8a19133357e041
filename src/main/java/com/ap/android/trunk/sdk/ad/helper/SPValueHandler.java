/*
 * Stores and reads string values in the app-private preferences file named by PREFS_NAME, passed
 * through CoreUtils AES helpers with fixed key and IV and kept as Base64 text. Writing encrypts
 * the UTF-8 bytes and Base64-encodes them; reading Base64-decodes, decrypts and rebuilds the
 * string as UTF-8, so the two methods must stay symmetric.
 */
package com.ap.android.trunk.sdk.ad.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.LogUtils;

import java.io.UnsupportedEncodingException;

/**
 * the class operates SharedPreferences only within related the sdk
 */
public final class SPValueHandler {

    public static final String PREFS_NAME = "excellent_appic_sdk_ad";
    /**
     * Both directions use these constants, so changing the key or IV means values already stored
     * are decrypted with different parameters than they were written with.
     */
    public static final String ENCRYPT_KEY = "AES_KEY_PLACEHLD";
    public static final String ENCRYPT_IV = "AES_IV_PLACEHOLD";
    private static final String LOG_TAG = "ADSPValueHandler";

    /**
     * A null context is a no-op; a null value throws NullPointerException out of the method, since
     * only the encoding exception is caught.
     */
    public static final void putEncryptedValue(Context context, String key, String value) {

        if(context == null) {
            return;
        }

        String encryptedValue = null;
        try {
            encryptedValue = Base64.encodeToString(
                    CoreUtils.aesEncrypte(
                            value.getBytes("utf-8"),
                            ENCRYPT_KEY,
                            ENCRYPT_IV
                    ), Base64.DEFAULT);
        } catch (UnsupportedEncodingException e) {
            LogUtils.w(LOG_TAG, e.toString());
        }

        if (encryptedValue != null) {
            SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(key, encryptedValue);
            // commit writes synchronously and blocks the caller until the write finishes.
            editor.commit();
        }

    }

    public static final String getEncryptedValue(Context context, String key, String defaultValue) {
        if(context == null) {
            return defaultValue;
        }

        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // A key that was never stored gives defaultValue without any decryption.
        String encryptedValue = settings.getString(key, null);
        if (encryptedValue == null) {
            return defaultValue;
        }

        try {
            // Only UnsupportedEncodingException falls back to defaultValue; malformed Base64 makes
            // Base64.decode throw IllegalArgumentException to the caller.
            return new String(
                    CoreUtils.aesDecrypte(
                            Base64.decode(encryptedValue, Base64.DEFAULT),
                            ENCRYPT_KEY,
                            ENCRYPT_IV
                    ), "utf-8");
        } catch (UnsupportedEncodingException e) {
            LogUtils.w(LOG_TAG, e.toString());
        }
        return defaultValue;
    }
}
