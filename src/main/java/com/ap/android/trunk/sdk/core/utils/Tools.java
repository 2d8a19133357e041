/*
 * Static helpers for reading files and properties from the app's assets, finding process names and
 * the app label, and holding a ThirdParams value. The asset readers log failures and return null
 * or false instead of throwing. getProcessName asks ActivityManager, while getCurrentProcessName
 * reads the process's own cmdline, so it needs no Context.
 */
package com.ap.android.trunk.sdk.core.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ap.android.trunk.sdk.core.others.ThirdParams;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Helper-class for reading the settings from "assets" directory
 */
@Keep
public class Tools {
    private static final String TAG = "Tools";
    /**
     * Holds whatever setDevInfo last stored, shared process-wide; getDevInfo returns null until it
     * is set.
     */
    private static ThirdParams devInfo;

    /**
     * Read the Text-configuration-File stored in the "assets"-directory
     *
     * @param fileName The name of the text-file
     * @return The String or null if the file can't be found or it's an invalid file
     */
    public static @Nullable
    String readAssetsFile(@NonNull Context context, @NonNull String fileName) {
        InputStreamReader isr = null;
        BufferedReader br = null;
        try {
            AssetManager assets = context.getAssets();
            isr = new InputStreamReader(assets.open(fileName));
            br = new BufferedReader(isr);
            StringBuilder builder = new StringBuilder();
            String line;
            // readLine drops line terminators and none are added back, so an asset containing
            // "a\nb" comes back as "ab".
            while ((line = br.readLine()) != null) {
                builder.append(line);
            }
            return builder.toString();
        } catch (Exception e) {
            LogUtils.w(TAG, e.toString());
            return null;
        } finally {
            // The readers are closed in the finally block whether reading succeeded or failed; a
            // close error is only logged.
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    LogUtils.w(TAG, e.toString());
                }
            }
            if (isr != null) {
                try {
                    isr.close();
                } catch (IOException e) {
                    LogUtils.w(TAG, e.toString());
                }
            }
        }
    }

    /**
     * Checks if the fileName exists in the "assets" directory.
     *
     * @param fileName The name of the text-file
     * @return true : file exists, false : file does not exist
     */
    public static boolean exists(@NonNull Context context, @NonNull String fileName) {
        AssetManager assets = context.getAssets();
        String[] files;
        try {
            // Only the top-level assets directory is listed, so a name with a subdirectory such as
            // "cfg/a.txt" never matches. The argument is trimmed, but the listed names are not.
            files = assets.list("");
            for (String file : files) {
                if (file.equals(fileName.trim())) {
                    return true;
                }
            }
        } catch (IOException e) {
            LogUtils.w(TAG, e.toString());
            // The file name and a fixed message are printed to standard output both on a listing
            // error and when no entry matches.
            System.out.println(fileName + "\u4e0d\u5b58\u5728");
            return false;
        }

        System.out.println(fileName + "\u4e0d\u5b58\u5728");
        return false;
    }

    /**
     * 获取运行的进程名称.
     *
     * @return 进程名称
     */
    public static String getProcessName(Context context, int pid) {
        ActivityManager activityManager
                = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Returns null when the system gives no process list or when no running process has the
        // given pid.
        List<ActivityManager.RunningAppProcessInfo> runningAppList = activityManager.getRunningAppProcesses();
        if (runningAppList == null) {
            return null;
        }

        for (ActivityManager.RunningAppProcessInfo appProcess : runningAppList) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    /**
     * 获取当前进程名称.
     *
     * @return 当前进程名称
     */
    public static String getCurrentProcessName() {
        FileInputStream is = null;
        try {
            is = new FileInputStream("/proc/self/cmdline");
            // Reads at most 256 bytes and stops at the first zero byte or at end of stream, since
            // read() returns 0 for a NUL and -1 at the end. cmdline "com.example.app:push\0"
            // therefore gives "com.example.app:push".
            byte[] buffer = new byte[256];
            int len = 0;
            int b;
            while ((b = is.read()) > 0 && len < buffer.length) {
                buffer[len++] = (byte) b;
            }
            if (len > 0) {
                return new String(buffer, 0, len, "UTF-8");
            }
        } catch (Throwable e) {
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    LogUtils.w(TAG, e.toString());
                }
            }
        }

        return null;
    }

    /**
     * Helper-class for reading the settings stored in the "assets" directory
     *
     * @param fileName The name of the text-file
     * @return HashMap<String, String> with the parsed information;
     * null if an error occurs
     */
    public static @Nullable
    HashMap<String, String> getAssetsPropConfig(@NonNull Context context, @NonNull String fileName) {
        Properties prop;
        try {
            prop = new Properties();
            prop.load(context.getAssets().open(fileName));
            HashMap<String, String> propConfig = new HashMap<>();
            String key;
            String value;
            Set<Map.Entry<Object, Object>> properties = prop.entrySet();
            for (Map.Entry<Object, Object> p : properties) {
                key = p.getKey().toString();
                value = p.getValue().toString();
                // Keys and values are trimmed. If two keys become equal after trimming, the one
                // met first in the Properties iteration order is kept and the other is dropped.
                key = key.trim();
                value = value.trim();
                if (!propConfig.containsKey(key)) {
                    propConfig.put(key, value);
                }
            }
            return propConfig;
        } catch (IOException e) {
            LogUtils.w(TAG, e.toString());
            return null;
        }
    }

    /**
     * 获取APP名称
     *
     * @return APP名称
     */
    public static String getGamePackageName(@NonNull Context context) {
        PackageManager pm = null;
        ApplicationInfo ai = null;
        try {
            pm = context.getPackageManager();
            ai = pm.getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        // Returns the label the package manager reports for the application, cast to String.
        return (String) pm.getApplicationLabel(ai);
    }

    @Keep
    public static void setDevInfo(ThirdParams devInfo) {
        Tools.devInfo = devInfo;
    }

    @Keep
    public static ThirdParams getDevInfo() {
        return devInfo;
    }

}
