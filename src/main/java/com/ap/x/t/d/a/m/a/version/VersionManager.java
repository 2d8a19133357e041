/*
 * Keeps the latest package version info for each key in memory and mirrors it to a JSON file under
 * that key's PkgStorage root. loadInfo fills the in-memory slot from the file. updateInfo replaces
 * it with a valid new value, and saveToFile writes it back through a temporary file. clearInfo
 * deletes the file, each listed package file and the slot. findItem and isVersionNewer read the
 * slot through getInfo to find a package by name and to compare dotted version strings.
 */
package com.ap.x.t.d.a.m.a.version;

import android.text.TextUtils;

import com.ap.android.trunk.sdk.core.utils.LogUtils;
import com.ap.x.t.openadsdk.ads.model.VersionInfo;
import com.ap.x.t.openadsdk.utils.FileNames;
import com.ap.x.t.others.CacheKeys;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 存放最新的pkg info信息，以及与之相关联的一些数据
 *
 */
class VersionManager {

    /**
     * One holder per key, created lazily by getOrCreate.
     */
    private static volatile Map<String, VersionManager> caches = new HashMap<>();
    private String key;

    /**
     * Current version info for the key; null until loadInfo or updateInfo sets it, and again after
     * clearInfo.
     */
    private VersionInfo info;

    private VersionManager(String key) {
        this.key = key;
    }

    /**
     * info使用读操作 没有加锁
     *
     * 根据给定的名称，获取在存在缓存中的pkgitem对象
     */
    public static VersionInfo.PkgItem findItem(final String pkgName, String key) {
        // An empty or null name never matches.
        if (TextUtils.isEmpty(pkgName)) {
            return null;
        }

        // Missing, itemless or invalid info yields null, so callers get no item from stale data.
        if (getInfo(key) == null || getInfo(key).getItems() == null || !getInfo(key).isValid()) {
            return null;
        }

        for (VersionInfo.PkgItem item : getInfo(key).getItems()) {
            // 比对
            if (item.name != null && item.name.equals(pkgName)) {
                return item;
            }
        }

        return null;
    }

    /**
     *
     * 写操作 加锁同步
     */
    public static synchronized void updateInfo(final VersionInfo inParam, String key) {
        // Null or invalid input is ignored and the previous info stays in place.
        if (inParam != null && inParam.isValid()) {
            getOrCreate(key).info = inParam;
        }
    }

    /**
     * 初始化pkg 信息
     */
    public static void loadInfo(String key) {

        // 从本地文件里获取稳定的pkg version info
        InputStream inputstream = null;
        try {
            File file = new File(PkgStorage.getRootDir(key),
                    CacheKeys.tempPkgInfoKey);
            // length() is 0 for a missing file, so the size test also covers the absent case
            // before a buffer is allocated.
            Long totalSize = file.length();
            if (totalSize > 0 && file.exists() && file.isFile()) {
                byte[] buff = new byte[totalSize.intValue()];
                inputstream = new FileInputStream(file);

                inputstream.read(buff);
                // The whole file is decoded as UTF-8 JSON; a parse failure lands in the catch and
                // leaves the slot unchanged.
                VersionInfo stableInfo = VersionInfo.fromJson(new JSONObject(new String(buff, "utf-8")));
                if (stableInfo != null) {
                    getOrCreate(key).info = stableInfo;
                }
            }
        } catch (Throwable e) {
            LogUtils.w("Version", "version init error", e);
        } finally {
            if (inputstream != null) {
                try {
                    inputstream.close();
                } catch (IOException ignore) {
                }
            }
        }
    }

    /**
     * 读
     *
     * 获取最新的pkg version
     */
    public static synchronized VersionInfo getInfo(String key) {
        return getOrCreate(key).info;
    }

    public static boolean isVersionNewer(final String versionName, String key) {

        // With no stored version, any candidate counts as newer.
        if (getInfo(key) == null || TextUtils.isEmpty(getInfo(key).version)) {
            return true;
        }

        if (TextUtils.isEmpty(versionName)) {
            return false;
        }

        String old = getInfo(key).version;
        String[] newV = versionName.split("\\.");
        String[] oldV = old.split("\\.");

        int min = Math.min(newV.length, oldV.length);
        int diff;
        for (int i = 0; i < min; i++) {
            // Parts are compared first by digit count, so "10" beats "9", then lexically. Example:
            // "1.10.2" against "1.9.5" stops at the second part with 2 digits against 1 and
            // returns true.
            diff = newV[i].length() - oldV[i].length();
            //如果当前位数不相对，直接返回位数较大的一个为较大值
            if (diff != 0) {
                return diff > 0;
            }

            //如果当前位数相对，则比较内容大小
            diff = newV[i].compareTo(oldV[i]);
            if (diff > 0) {
                return true;
            } else if (diff < 0) {
                return false;
            } else if (i == min - 1) {
                //如果已经比较到最后一个字段了，如果前面都相等，则较长的那个为较大值
                return newV.length > oldV.length;
            }
        }
        // Reached only when one split yields no parts, since every pass with a non-empty shared
        // range returns inside the loop.
        return false;
    }

    public static void saveToFile(String key) {

        if (getOrCreate(key).info == null) {
            return;
        }

        String data = getOrCreate(key).info.toJsonString();
        if (TextUtils.isEmpty(data)) {
            return;
        }

        FileOutputStream fileOutputStream = null;
        File file = new File(PkgStorage.getRootDir(key), CacheKeys.tempPkgInfoKey);
        // Data goes to a sibling ".tmp" file first. An old temp file is removed so its contents
        // cannot be renamed into place.
        File tempFile = new File(file + ".tmp");
        if (tempFile.exists()) {
            tempFile.delete();
        }


        try {
            fileOutputStream = new FileOutputStream(tempFile);
            fileOutputStream.write(data.getBytes("utf-8"));

            if (file.exists()) {
                file.delete();
            }

            // The target is deleted before the rename so the temp file can take its name.
            tempFile.renameTo(file);
        } catch (Throwable e) {
            LogUtils.w("Version", "version save error", e);
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException ignore) {
                }
            }
        }
    }

    /**
     * 清除信息
     */
    public static void clearInfo(String key) {
        // Nothing is deleted when no info is loaded, because the package file names come from its
        // items.
        VersionInfo old = getInfo(key);
        if (old != null) {
            File saveRoot = PkgStorage.getRootDir(key);
            try {
                //删除pkgInfo
                new File(saveRoot, CacheKeys.tempPkgInfoKey).delete();
            } catch (Throwable ignored) {
            }

            //依次删除pkg文件
            if (old.getItems() != null) {
                for (VersionInfo.PkgItem pi : old.getItems()) {
                    try {
                        // Each package file name is derived from the item name through
                        // FileNames.fromName; a failed delete is skipped and the loop continues.
                        new File(saveRoot, FileNames.fromName(pi.name))
                                .delete();
                    } catch (Throwable t) {
                    }
                }
            }

            // The slot is cleared last, so getInfo returns null afterwards.
            getOrCreate(key).info = null;
        }
    }


    /**
     * Creates the holder on first use of a key, so each key maps to one instance whose info starts
     * null.
     */
    private static VersionManager getOrCreate(String key) {
        if (caches.get(key) == null) {
            caches.put(key, new VersionManager(key));
        }
        return caches.get(key);
    }

}
