package com.ap.x.t.others;

/**
 * Names of the SDK's stores: its preferences, its network cache directory, its database, its
 * package info file.
 */
public final class CacheKeys {
    public static final String spGlobalInfoKey = "x_t_global_info";
    public static final String vAdNetSdkKey = "x_t_adnet";
    /**
     * Also the base name of the key file that ApkInfo writes, x_t_sdk.key.
     */
    public static final String xXsdkKey = "x_t_sdk";
    public static final String tempPkgInfoKey = "x_t_pkg_info";
}
