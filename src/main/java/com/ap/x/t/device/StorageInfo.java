/*
 * Reads total RAM, internal storage and external storage sizes as formatted strings. Each value is
 * cached in a public static field, so a failed read leaves the earlier value in place.
 * getStorageInfo checks SessionConfig.deviceInfoFlag first, refreshes the fields, then copies the
 * three totals into a JSON object.
 */
package com.ap.x.t.device;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;

import com.ap.x.t.d.ads.SessionConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import org.json.JSONObject;

public final class StorageInfo {
    /**
     * These fields start as "" and keep their last successful value. A size that has never been
     * read appears in the JSON as "".
     */
    public static String ramTotal = "";
    public static String romTotal = "";
    public static String romFree = "";
    public static String sdTotal = "";
    public static String sdFree = "";

    /**
     * Returns an empty object when SessionConfig.deviceInfoFlag is 0. Otherwise it holds "ram", "rom"
     * and "sd" as human-readable size strings. romFree and sdFree are refreshed but not put into
     * the result.
     */
    public static JSONObject getStorageInfo(Context context) {
        JSONObject result = new JSONObject();

        try {
            if (SessionConfig.deviceInfoFlag == 0) {
                return result;
            }

            readRamTotal(context);

            try {
                File dataDir = Environment.getDataDirectory();
                if (dataDir != null) {
                    StatFs dataStats = new StatFs(dataDir.getPath());
                    // On API 18 and later the sizes come from File. Older levels multiply the int
                    // block count by the long block size, so the product is a long. For example,
                    // 4,000,000 blocks of 4096 bytes gives 16,384,000,000 bytes, which does not
                    // fit in an int.
                    if (Build.VERSION.SDK_INT >= 18) {
                        romTotal = Formatter.formatFileSize(context, dataDir.getTotalSpace());
                        romFree = Formatter.formatFileSize(context, dataDir.getFreeSpace());
                    } else {
                        long blockSize = dataStats.getBlockSize();
                        long freeBlocks = dataStats.getAvailableBlocks();
                        romTotal = Formatter.formatFileSize(context, dataStats.getBlockCount() * blockSize);
                        romFree = Formatter.formatFileSize(context, blockSize * freeBlocks);
                    }
                }
            } catch (Throwable ignored) {
                ignored.printStackTrace();
            }

            try {
                // External sizes are read only when the state is MEDIA_MOUNTED. Otherwise sdTotal
                // and sdFree keep their previous values.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    File externalDir = Environment.getExternalStorageDirectory();
                    if (externalDir != null) {
                        StatFs externalStats = new StatFs(externalDir.getPath());
                        if (Build.VERSION.SDK_INT >= 18) {
                            sdTotal = Formatter.formatFileSize(context, externalDir.getTotalSpace());
                            sdFree = Formatter.formatFileSize(context, externalDir.getFreeSpace());
                        } else {
                            long blockSize = externalStats.getBlockSize();
                            long freeBlocks = externalStats.getAvailableBlocks();
                            sdTotal = Formatter.formatFileSize(context, externalStats.getBlockCount() * blockSize);
                            sdFree = Formatter.formatFileSize(context, blockSize * freeBlocks);
                        }
                    }
                }
            } catch (Throwable ignored) {
                ignored.printStackTrace();
            }

            // "ram" uses the ramTotal field rather than readRamTotal's return value; on both of
            // its paths the two are equal.
            result.put("ram", ramTotal);
            result.put("rom", romTotal);
            result.put("sd", sdTotal);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        return result;
    }

    // Reads the total memory (first line of /proc/meminfo, in kB) and formats it.
    private static String readRamTotal(Context context) {
        String total;
        try {
            BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"), 8192);
            String memInfo = reader.readLine();
            // The first meminfo line has the form "MemTotal:   3882140 kB". Splitting on runs of
            // whitespace puts the number at index 1.
            String[] parts = memInfo.split("\\s+");
            Integer.valueOf(parts[1]).intValue();
            Integer.valueOf(parts[1]).intValue();
            int mainMemory = Integer.valueOf(parts[1]).intValue();
            long total_mem = (long) mainMemory;
            // Converts kB to bytes in long: 3882140 * 1024 = 3975311360, which is beyond int
            // range.
            total_mem *= 1024;

            reader.close();

            total = Formatter.formatFileSize(context, total_mem);
            ramTotal = total;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            // On any failure, including a null first line or a non-numeric field, the cached
            // ramTotal is returned and left unchanged.
            total = ramTotal;
        }

        return total;
    }
}
