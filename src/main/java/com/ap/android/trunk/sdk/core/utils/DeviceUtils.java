/*
 * Each getter asks one system service or file for one fact and catches its own failure, so no call
 * throws to its caller. Network answers come from activeNetwork, which both isWifiConnected and
 * getNetworkType read; telephony and Wi-Fi reads go through the telephony and wifi helpers.
 * Nothing is cached, so each call queries the system again.
 */
package com.ap.android.trunk.sdk.core.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Device facts read through Android APIs. A failed read (missing permission, no service) is
 * logged and gives null, 0 or false.
 */
@SuppressLint({"MissingPermission", "HardwareIds"})
@SuppressWarnings("deprecation")
public final class DeviceUtils {
    private static final String TAG = "DeviceUtils";

    // IMEI and IMSI need the phone-state permission; without it the service throws a
    // SecurityException and the result is null.
    public static String getImei(Context context) {
        try {
            return telephony(context).getDeviceId();
        } catch (Exception e) {
            LogUtils.w(TAG, e.toString());
            return null;
        }
    }

    public static String getImsi(Context context) {
        try {
            return telephony(context).getSubscriberId();
        } catch (Exception e) {
            LogUtils.w(TAG, e.toString());
            return null;
        }
    }

    public static String getAndroidId(Context context) {
        try {
            // The ANDROID_ID value is scoped by the platform, so on newer releases it differs
            // between apps signed with different keys.
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            LogUtils.w(TAG, e.toString());
            return null;
        }
    }

    /**
     * As WifiInfo reports it: quoted, or "<unknown ssid>" when it cannot be read.
     */
    public static String getSsid(Context context) {
        try {
            // Reading the connection info needs the Wi-Fi state permission; the returned SSID can
            // still be a placeholder when location access is off.
            return wifi(context).getConnectionInfo().getSSID();
        } catch (Exception e) {
            LogUtils.w(TAG, e.toString());
            return null;
        }
    }

    public static String getBssid(Context context) {
        try {
            return wifi(context).getConnectionInfo().getBSSID();
        } catch (Exception e) {
            LogUtils.w(TAG, e.toString());
            return null;
        }
    }

    /**
     * The WebView default user agent; "" below API 17 or when WebView fails.
     */
    public static String getUserAgent(Context context) {
        return AppInfoUtils.getUserAgent(context);
    }

    /**
     * 1 phone, 2 tablet (screen size large or bigger), 0 unknown.
     */
    public static int getDeviceType(Context context) {
        try {
            // The mask keeps only the screen-size bits of screenLayout, dropping the long/notch
            // and direction flags.
            int size = context.getResources().getConfiguration().screenLayout
                    & Configuration.SCREENLAYOUT_SIZE_MASK;
            // LARGE and XLARGE count as tablet; NORMAL or SMALL count as phone, and so does an
            // undefined size of 0.
            return size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? 2 : 1;
        } catch (Exception e) {
            LogUtils.w(TAG, e.toString());
            return 0;
        }
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        try {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            // getMetrics gives the display size minus system decorations such as the navigation
            // bar, so this is the usable area rather than the full panel.
            wm.getDefaultDisplay().getMetrics(dm);
            return dm;
        } catch (Exception e) {
            LogUtils.w(TAG, e.toString());
            return null;
        }
    }

    public static boolean isWifiConnected(Context context) {
        // A null info, from no connection or a failed lookup, gives false.
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Same as isWifiConnected.
     */
    public static boolean isWifi(Context context) {
        return isWifiConnected(context);
    }

    /**
     * 0 no connection, 2/3/4 mobile 2G/3G/4G, 1 anything else (Wi-Fi, Ethernet, 5G, unknown).
     */
    public static int getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Checked before the type, so a network that exists but is not connected counts as none.
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // Wi-Fi, Ethernet and any other non-mobile type all return 1 without a subtype check.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return 1;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return 2;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return 3;
            // LTE is the only subtype mapped to 4; NR and any subtype unknown at build time fall
            // to default and give 1.
            case TelephonyManager.NETWORK_TYPE_LTE:
                return 4;
            default:
                return 1;
        }
    }

    /**
     * The first non-loopback IPv4 address of any interface, or null.
     */
    public static String getLocalIp() {
        try {
            // Interfaces and addresses are walked in the order the system lists them, so with
            // Wi-Fi and mobile both up the result depends on that order.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    // IPv6 addresses are skipped even when no IPv4 address exists, in which case
                    // null is returned.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.w(TAG, e.toString());
        }
        return null;
    }

    /**
     * Total RAM in bytes from the MemTotal line of /proc/meminfo (given there in kB), or 0.
     */
    public static long getPhysicalMemory() {
        // try-with-resources closes the reader whether the line is found or the read fails.
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("MemTotal:")) {
                    // "MemTotal:  3891234 kB" splits on runs of whitespace into "MemTotal:",
                    // "3891234" and "kB"; 3891234 × 1024 = 3984623616 bytes.
                    return Long.parseLong(line.split("\\s+")[1]) * 1024;
                }
            }
        } catch (Exception e) {
            LogUtils.w(TAG, e.toString());
        }
        return 0;
    }

    private static TelephonyManager telephony(Context context) {
        // A missing service comes back as null, which throws in the caller's try and becomes a
        // null result.
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static WifiManager wifi(Context context) {
        // Taken from the application context so the manager does not keep a reference to an
        // Activity.
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    private static NetworkInfo activeNetwork(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // On newer releases this info is deprecated but still filled; a failure here makes
            // both network checks report no connection.
            return cm.getActiveNetworkInfo();
        } catch (Exception e) {
            LogUtils.w(TAG, e.toString());
            return null;
        }
    }
}
