/*
 * Runs one AES/CBC pass in either direction through doFinal, which builds a fresh Cipher on each
 * call, so calls share no cipher state across threads.
 */
package com.ap.android.trunk.sdk.core.utils;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding with the UTF-8 bytes of key and iv (16 characters each for AES-128).
 * Failures are logged and give null.
 */
public final class AesUtils {
    private static final String TAG = "AesUtils";
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    public static byte[] encrypt(byte[] raw, String key, String iv) {
        return doFinal(Cipher.ENCRYPT_MODE, raw, key, iv);
    }

    public static byte[] decrypt(byte[] encrypted, String key, String iv) {
        return doFinal(Cipher.DECRYPT_MODE, encrypted, key, iv);
    }

    private static byte[] doFinal(int mode, byte[] data, String key, String iv) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // The key's byte length picks the AES size: 16 bytes gives AES-128, 24 gives 192 and
            // 32 gives 256; any other length, or an IV that is not 16 bytes, throws here and the
            // call returns null.
            cipher.init(mode,
                    new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
            // Decrypting with the wrong key or IV usually fails the PKCS5 padding check and also
            // returns null.
            return cipher.doFinal(data);
        } catch (Exception e) {
            LogUtils.w(TAG, e.toString());
            return null;
        }
    }
}
