/*
 * Reads package facts through PackageManager, each getter catching its own failure so callers get
 * a fallback value instead of an exception. The signature helpers work in steps: getSignatures
 * fetches the signing certificates, getSignatureBase64 encodes the first of them for the running
 * app, and getSignatureDigest turns any one certificate into a hex fingerprint. getUserAgent is
 * package-private and reached through DeviceUtils.getUserAgent.
 */
package com.ap.android.trunk.sdk.core.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Base64;
import android.webkit.WebSettings;

import java.security.MessageDigest;

/**
 * Facts about an installed package. An unknown package gives null (or 0 for the version code).
 */
public final class AppInfoUtils {
    private static final String TAG = "AppInfoUtils";
    private static final String USER_AGENT_TAG = "Utils";

    public static String getAppName(Context context, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            // The label is the app name as the launcher shows it, localized to the current locale.
            return pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
        } catch (Exception e) {
            LogUtils.w(TAG, e.toString());
            return null;
        }
    }

    public static String getVersionName(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (Exception e) {
            LogUtils.w(TAG, e.toString());
            return null;
        }
    }

    /**
     * Same as getVersionName.
     */
    public static String getAppVersion(Context context, String packageName) {
        return getVersionName(context, packageName);
    }

    /**
     * The versionCode field is deprecated from API 28 in favour of a long version code; the int
     * field is still filled for codes that fit.
     */
    @SuppressWarnings("deprecation")
    public static int getAppVersionCode(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (Exception e) {
            LogUtils.w(TAG, e.toString());
            return 0;
        }
    }

    public static Drawable getAppIcon(Context context, String packageName) {
        try {
            return context.getPackageManager().getApplicationIcon(packageName);
        } catch (Exception e) {
            LogUtils.w(TAG, e.toString());
            return null;
        }
    }

    // SuppressLint("NewApi") 是不会进行检查的
    @SuppressLint("NewApi")
    static String getUserAgent(Context context) {
        // Starting from "" means both the pre-API-17 path and a WebView failure give an empty
        // string, never null.
        String userAgent = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                userAgent = WebSettings.getDefaultUserAgent(context);
            } catch (Exception e) {
                LogUtils.w(USER_AGENT_TAG, e.toString());
            }
        }
        return userAgent;
    }

    private static Signature[] getSignatures(Context context, String packageName) {
        PackageInfo packageInfo;
        try {
            // GET_SIGNATURES is needed, as without it PackageInfo.signatures is left unfilled.
            packageInfo = context.getPackageManager().getPackageInfo(
                    packageName, PackageManager.GET_SIGNATURES);
        } catch (Exception ignored) {
            // An unknown package gives null instead of an empty array.
            return null;
        }
        return packageInfo.signatures;
    }

    public static String getSignatureDigest(Signature sig, String type) {
        byte[] signatureBytes = sig.toByteArray();
        StringBuilder sb;
        MessageDigest msgDigest;
        try {
            // type is a MessageDigest algorithm name such as "MD5" or "SHA-256"; an unknown name
            // throws and gives "error!".
            msgDigest = MessageDigest.getInstance(type);
            if (msgDigest == null) {
                return "error!";
            }
            byte[] digest = msgDigest.digest(signatureBytes);
            sb = new StringBuilder();
            for (byte b : digest) {
                // OR-ing with 0x100 forces three hex digits so small bytes keep their leading
                // zero: 0x0A becomes 0x10A, "10a", then "0a", then "0A".
                sb.append(Integer.toHexString((b & 0xFF) | 0x100).substring(1, 3).toUpperCase());
                sb.append(":");
            }
        } catch (Exception e) {
            return "error!";
        }
        // Cuts the trailing colon, so a digest comes out like "0A:1F:C3".
        return sb.substring(0, sb.length() - 1).toString();
    }

    public static String getSignatureBase64(Context context) {
        if (context == null) {
            return null;
        }

        String packageName = context.getPackageName();
        if (packageName == null) {
            return null;

        }

        String sigBase64 = null;
        Signature[] sigArr;
        try {
            // A null array from getSignatures throws on .length inside this try, so an unreadable
            // package also ends with null.
            sigArr = getSignatures(context, packageName);
            if (sigArr.length > 0) {
                // Only the first signer is used; Base64.DEFAULT wraps lines and ends with a
                // newline, so the string contains line breaks.
                sigBase64 = Base64.encodeToString(sigArr[0].toByteArray(), Base64.DEFAULT);
            }
        } catch (Exception ignored) {
        }

        return sigBase64;
    }
}
