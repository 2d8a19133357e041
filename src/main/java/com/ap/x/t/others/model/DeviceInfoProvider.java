package com.ap.x.t.others.model;

import android.content.Context;

import com.ap.android.trunk.sdk.core.utils.DeviceUtils;

import java.security.MessageDigest;

/**
 * The device as the SDK knows it for an app key: its signature (md5 of the Android id and the key)
 * and the app's package.
 */
public final class DeviceInfoProvider {
    public final String deviceSignature;
    public final String packageName;

    private DeviceInfoProvider(String deviceSignature, String packageName) {
        this.deviceSignature = deviceSignature;
        this.packageName = packageName;
    }

    public static DeviceInfoProvider get(Context context, String appKey) {
        StringBuilder hex = new StringBuilder();
        try {
            // A null Android id or key is concatenated as the text "null", not skipped.
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest((DeviceUtils.getAndroidId(context) + appKey).getBytes("utf-8"));
            for (byte b : digest) {
                // The "%02x" format keeps the leading zero and prints negative bytes unsigned:
                // 0x0a gives "0a", -1 gives "ff", so 16 bytes give 32 characters.
                hex.append(String.format("%02x", b));
            }
        } catch (Exception ignored) {
        }
        // If hashing failed, the signature is the empty string, never null.
        return new DeviceInfoProvider(hex.toString(), context.getPackageName());
    }
}
