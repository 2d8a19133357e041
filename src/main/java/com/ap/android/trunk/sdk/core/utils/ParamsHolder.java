/*
 * Singleton that gathers device, network and app details and turns them into a flat parameter map.
 * collectDeviceParams optionally asks for phone-state and storage permissions, runs
 * collectDeviceInfo under the instance lock, then buildParams; once a pass ends with both
 * permissions granted, paramsCollected sends later calls straight to buildParams. Values are
 * cached in fields and many also in PrefsUtils, so a value read once is reused across runs. Local
 * IP, user agent, OAID and GAID are filled later by threads, the main looper or callbacks, so an
 * early map can hold nulls or empty strings for them.
 */
package com.ap.android.trunk.sdk.core.utils;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.util.DisplayMetrics;

import com.ap.android.trunk.sdk.core.APCore;
import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.MdidSdk;
import com.bun.miitmdid.supplier.IdSupplier;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public final class ParamsHolder {
    private static final String TAG = "ParamsHolder";

    public String token;
    /**
     * Written by GaidFetcher on a background thread; null means not fetched yet, which is what
     * fetchGaid checks.
     */
    String gaid = null;
    /**
     * Stays empty until the MdidSdk callback reports support; collectDeviceInfo requests it again
     * only while it is still empty.
     */
    private String oaid = "";
    private static ParamsHolder instance;
    private PermissionUtils permissionChecker;
    /**
     * Both must be granted for paramsCollected to become true.
     */
    private static final String[] requiredPermissions = new String[]{
            "android.permission.READ_PHONE_STATE",
            "android.permission.WRITE_EXTERNAL_STORAGE"
    };

    private String localIp;
    private String userAgent;
    private long bootTime;
    private String imei;
    private String imsi;
    private String androidId;
    private String brand;
    private String manufacturer;
    private String model;
    private String osVersion;
    private String hardware;
    private float density;
    private int densityDpi;
    private int screenWidth;
    private int screenHeight;
    private String ssid;
    private String bssid;
    private String packageName;
    private String carrier;
    private String appVersion;
    private int appVersionCode;
    private int apiVersion;
    private String appName;
    private int timezone;
    private String appId;
    private String channelId;
    private String language;
    private long physicalMemory;
    private int deviceType;
    private String appSign;
    /**
     * Base64 of a one-entry zip holding the APK's signing certificate; null until loaded or when
     * reading fails.
     */
    private String rsaSignature;

    /**
     * Set in collectDeviceInfo: 2 Wi-Fi, 3 no mobile network, 4 for 2G or no context, 5 for 3G, 6
     * for 4G, 1 for any other type; 0 means not decided yet.
     */
    private int connectionType;

    private Handler mainHandler;

    /**
     * Starts a new thread on each call while gaid is null, so repeated passes before the first
     * fetch finishes can start several fetchers.
     */
    private void fetchGaid() {
        if (null == gaid) {
            new Thread(new GaidFetcher(this)).start();
        }
    }

    /**
     * Created when the class initialises, so whatever APCore.getContext() returns at that moment
     * backs every later preference read and write.
     */
    private static PrefsUtils prefs = new PrefsUtils(APCore.getContext());

    /**
     * Created lazily on first use; posts run on the main thread's looper.
     */
    private Handler getMainHandler() {
        if (mainHandler == null) mainHandler = new Handler(Looper.getMainLooper());
        return mainHandler;
    }

    /**
     * Reaches the running Application through ActivityThread.currentApplication by reflection,
     * needing no Context; any reflection failure is thrown to the caller.
     */
    private static Application getCurrentApplication() throws Exception {
        @SuppressLint("PrivateApi")
        Class<?> ActivityThreadClass = Class.forName("android.app.ActivityThread");
        Method currentApplicationMethod = ActivityThreadClass.getMethod("currentApplication");
        return (Application) currentApplicationMethod.invoke(null);
    }

    /**
     * Scans the installed APK at sourceDir for the first non-directory entry under META-INF/ whose
     * name ends in "RSA", reads its bytes, repacks them as META-INF/CERT.RSA in a new in-memory
     * zip and returns that zip Base64-encoded; no match or any failure gives null.
     */
    private static String readRsaSignature() {

        Application app = null;
        try {
            app = getCurrentApplication();
        } catch (Exception e) {
            LogUtils.w(TAG, "", e);
        }
        if (null == app) {
            // assign failed or app is null, retrieve failed, return null
            return null;
        }
        Context context = app.getApplicationContext();
        String sourceDir = context.getApplicationInfo().sourceDir;
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(sourceDir);
            Enumeration<? extends ZipEntry> zipEntries = zipFile.entries();
            while (zipEntries.hasMoreElements()) {
                ZipEntry entry = zipEntries.nextElement();
                String entryName = entry.getName();
                if (entryName.startsWith("META-INF/") && entryName.endsWith("RSA")) {
                    if (entry.isDirectory()) {
                        // could not be a dir, ignored
                        continue;
                    }
                    // find it!
                    BufferedInputStream bis = new BufferedInputStream(zipFile.getInputStream(entry));
                    long totalSize = entry.getSize();
                    byte[] cert = new byte[(int) totalSize];
                    long readLen = 0L;
                    // Loops because one read may return fewer bytes than asked; it stops at end of
                    // stream or once totalSize bytes are in.
                    do {
                        int canReadSize = (int) (totalSize - readLen);
                        int len = bis.read(cert, (int) readLen, canReadSize);
                        if (len == -1) {
                            break;
                        } else {
                            readLen += len;
                        }
                    } while (readLen < totalSize);
                    bis.close();
                    // build the output zip file
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    ZipOutputStream outputStream = new ZipOutputStream(baos);
                    outputStream.putNextEntry(new ZipEntry("META-INF/CERT.RSA"));
                    outputStream.write(cert);
                    outputStream.closeEntry();
                    outputStream.finish();
                    outputStream.flush();
                    outputStream.close();
                    byte[] zipData = baos.toByteArray();
                    baos.close();
                    return Base64.encodeToString(zipData, Base64.DEFAULT);
                }
            }
            // not find in all entries
            return null;
        } catch (Exception e) {
            LogUtils.w(TAG, "", e);
            // read failed
            return null;
        } finally {
            // Closes the APK zip on every path, including the return from inside the loop.
            try {
                if (null != zipFile) {
                    zipFile.close();
                }
            } catch (IOException e) {
                LogUtils.w(TAG, "", e);
            }
        }
    }

    private void loadRsaSignature() {
        if (null == rsaSignature) {
            // not read yet, read now
            rsaSignature = readRsaSignature();
        }
    }

    /**
     * The first call creates the instance and its permission checker; every call refreshes appId
     * and channelId from APCore, so ids set after startup are picked up.
     */
    public static synchronized ParamsHolder getInstance() {
        if (instance == null) {
            instance = new ParamsHolder();
            instance.permissionChecker = new PermissionUtils();
        }
        instance.appId = APCore.getAppID();
        instance.channelId = APCore.getChannelID();

        return instance;
    }

    /**
     * silent skips the permission prompt, as does having no current Activity; collection errors
     * are dropped and whatever was gathered is still returned.
     */
    public Map<String, Object> collectDeviceParams(boolean silent) {
        LogUtils.v(TAG, "collect device params, slience:" + silent);

        if (paramsCollected) {
            LogUtils.v(TAG, "all device params has been retrieved before or in slience mode, no more collect, go straight into building params json...");
            return buildParams();
        }

        if (!silent && APCore.getActivity() != null) {
            // The callbacks do nothing; paramsCollected depends only on the permission check at
            // the end of collectDeviceInfo.
            permissionChecker.requestPermissions(APCore.getActivity(), new PermissionUtils.PermissionCallback() {
                @Override
                public void onGranted() {
                }

                @Override
                public void onDenied() {
                }
            }, requiredPermissions);
        }

        try {
            collectDeviceInfo();
        } catch (Exception e) {
        }

        return buildParams();
    }

    private static boolean isNotEmpty(String str) {
        return !str.isEmpty();
    }

    /**
     * Set only when no required permission is denied at the end of a pass; once true,
     * collectDeviceParams skips collection for the rest of the process.
     */
    private boolean paramsCollected = false;

    private void collectDeviceInfo() {
        // The lock keeps two passes from interleaving, but the threads and callbacks started
        // inside still write fields after it is released.
        synchronized (this) {
            // 尝试获取IMEI-IMSI
            if (PermissionUtils.hasPermission(APCore.getContext(), "android.permission.READ_PHONE_STATE")) {
                // Preference cache first, device lookup only when the cached value is empty, then
                // the result is stored for later runs; android id, brand, manufacturer, model,
                // hardware, package name, app name and app sign follow the same pattern.
                if (imei == null) {
                    imei = prefs.getString("imei", "");
                    if (!isNotEmpty(imei)) {
                        imei = DeviceUtils.getImei(APCore.getContext());
                        prefs.putString("imei", imei);
                    }
                }

                if (imsi == null) {
                    imsi = DeviceUtils.getImsi(APCore.getContext());
                    // map the operator code at the start of the IMSI to a carrier name
                    String carrierName = "";
                    // The first five digits of an IMSI are the mobile country and network code;
                    // "46001..." gives "46001" and its carrier name, and any unlisted code leaves
                    // carrier as "".
                    if (imsi != null && !imsi.equals("") && !imsi.equals("null") && imsi.length() >= 5) {
                        switch (imsi.substring(0, 5)) {
                            case "46000":
                            case "46002":
                                carrierName = "ChinaMobile";
                                break;
                            case "46001":
                                carrierName = "ChinaUnicom";
                                break;
                            case "46003":
                                carrierName = "ChinaTelecom";
                                break;
                            default:
                                break;
                        }
                    }
                    carrier = carrierName;
                }
            }

            // 尝试获取AndroidID
            if (androidId == null) {
                androidId = prefs.getString("android_id", "");
                if (!isNotEmpty(androidId)) {
                    androidId = DeviceUtils.getAndroidId(APCore.getContext());
                    prefs.putString("android_id", androidId);
                }
            }

            if (brand == null) {
                brand = prefs.getString("brand", "");
                if (!isNotEmpty(brand)) {
                    brand = Build.BRAND;
                    prefs.putString("brand", brand);
                }
            }

            if (manufacturer == null) {
                manufacturer = prefs.getString("manufacture", "");
                if (!isNotEmpty(manufacturer)) {
                    manufacturer = Build.MANUFACTURER;
                    prefs.putString("manufacture", manufacturer);
                }
            }

            if (model == null) {
                model = prefs.getString("model", "");
                if (!isNotEmpty(model)) {
                    model = Build.MODEL;
                    prefs.putString("model", model);
                }
            }

            // Not cached in preferences, so it reflects the current OS release; the user-agent
            // cache below compares against it.
            if (osVersion == null) {
                osVersion = Build.VERSION.RELEASE;
            }

            // 获取hardware，并加入缓存
            if (hardware == null) {
                hardware = prefs.getString("hardware", "");
                if (!isNotEmpty(hardware)) {
                    hardware = Build.HARDWARE;
                    prefs.putString("hardware", hardware);
                }
            }

            if (deviceType == 0) {
                deviceType = DeviceUtils.getDeviceType(APCore.getContext());
            }

            // Each display value comes from preferences and falls back to the live metrics only
            // when the stored value is 0, so once stored it is not refreshed.
            DisplayMetrics dm = DeviceUtils.getDisplayMetrics(APCore.getContext());
            if (dm != null) {
                density = prefs.getFloat("density");
                if (density == 0) {
                    density = dm.density;
                    prefs.putFloat("density", density);
                }
                densityDpi = prefs.getInt("densityDPI");
                if (densityDpi == 0) {
                    densityDpi = dm.densityDpi;
                    prefs.putInt("densityDPI", densityDpi);
                }
                screenWidth = prefs.getInt("screenWidth");
                if (screenWidth == 0) {
                    screenWidth = dm.widthPixels;
                    prefs.putInt("screenWidth", screenWidth);
                }
                screenHeight = prefs.getInt("screenHeight");
                if (screenHeight == 0) {
                    screenHeight = dm.heightPixels;
                    prefs.putInt("screenHeight", screenHeight);
                }
            }
            // This label only decides whether SSID and BSSID are read; the reported network is
            // connectionType below.
            String activeNetworkInfoType;
            Context context = APCore.getContext();
            if (context != null) {
                if (DeviceUtils.isWifiConnected(context)) {
                    activeNetworkInfoType = "WIFI";
                } else {
                    String networkType;
                    int netType = DeviceUtils.getNetworkType(context);
                    if (netType == 0) {
                        networkType = "NONE";
                    } else if (netType == 2) {
                        networkType = "2G";
                    } else if (netType == 3) {
                        networkType = "3G";
                    } else if (netType == 4) {
                        networkType = "4G";
                    } else {
                        networkType = "NONE";
                    }
                    activeNetworkInfoType = networkType;
                }
            } else {
                activeNetworkInfoType = "NONE";
            }
            if (activeNetworkInfoType.equals("WIFI")) {
                // A blank or "<unknown ssid>" value is looked up again on each pass while on
                // Wi-Fi.
                if (ssid == null || ssid.equals("") || ssid.equals("<unknown ssid>")) {
                    ssid = DeviceUtils.getSsid(APCore.getContext());
                }

                if (bssid == null || bssid.equals("")) {
                    bssid = DeviceUtils.getBssid(APCore.getContext());
                }
            }

            if (packageName == null) {
                packageName = prefs.getString("packageName", "");
                if (!isNotEmpty(packageName)) {
                    try {
                        packageName = APCore.getContext().getPackageName();
                        prefs.putString("packageName", packageName);
                    } catch (Exception e) {
                        LogUtils.w(TAG, e.toString());
                    }
                }
            }

            if (appVersion == null) {
                appVersion = AppInfoUtils.getAppVersion(APCore.getContext(), packageName);
            }

            if (appVersionCode == 0) {
                appVersionCode = AppInfoUtils.getAppVersionCode(APCore.getContext(), packageName);
            }

            if (appName == null) {
                appName = prefs.getString("appName", "");
                if (!isNotEmpty(appName)) {
                    appName = AppInfoUtils.getAppName(APCore.getContext(), packageName);
                    prefs.putString("appName", appName);
                }
            }

            // Read from preferences on every pass rather than only when unset, so a value stored
            // in an earlier run wins over the current SDK_INT.
            apiVersion = prefs.getInt("apiVersion");
            if (apiVersion == 0) {
                apiVersion = Build.VERSION.SDK_INT;
                prefs.putInt("apiVersion", apiVersion);
            }

            // 尝试获取包签名
            if (appSign == null) {
                appSign = prefs.getString("appSign", "");
                if (!isNotEmpty(appSign)) {
                    appSign = AppSignUtils.getAppSign(APCore.getContext());
                    prefs.putString("appSign", appSign);
                }
            }

            // Decided once per process; with Wi-Fi off and getNetworkType returning 3,
            // connectionType becomes 5.
            if (connectionType == 0) {
                Context appContext = APCore.getContext();
                if (appContext != null) {
                    if (DeviceUtils.isWifiConnected(appContext)) {
                        connectionType = 2;
                    } else {
                        int netType = DeviceUtils.getNetworkType(appContext);
                        if (netType == 0) {
                            connectionType = 3;
                        } else if (netType == 2) {
                            connectionType = 4;
                        } else if (netType == 3) {
                            connectionType = 5;
                        } else if (netType != 4) {
                            connectionType = 1;
                        } else {
                            connectionType = 6;
                        }
                    }
                } else {
                    connectionType = 4;
                }
            }

            if (timezone == 0) {
                // Raw offset in milliseconds cut to whole hours: 28800000 gives 8 and 19800000
                // gives 5; daylight saving is not included, and a zero offset is recomputed on
                // each pass.
                timezone = TimeZone.getDefault().getRawOffset() / 1000 / 60 / 60;
            }

            if (localIp == null || localIp.equals("")) {
                // The local IP is looked up off the calling thread; until that finishes,
                // buildParams reports the previous value, null on a first run.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        localIp = DeviceUtils.getLocalIp();

                        try {
                            Thread.currentThread().interrupt();
                        } catch (Exception ignored) {
                        }
                    }
                }).start();
            }

            if (userAgent == null || userAgent.equals("")) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The user agent is built on the main looper; the stored one is reused
                        // only when it was saved under the same osVersion, so an OS update forces
                        // a fresh value.
                        getMainHandler().post(new Runnable() {

                            @Override
                            public void run() {
                                if (osVersion.equals(prefs.getString("ua_version", ""))) {
                                    userAgent = prefs.getString("ua", "");
                                    if (!isNotEmpty(userAgent)) {
                                        userAgent = DeviceUtils.getUserAgent(APCore.getContext());
                                        prefs.putString("ua", userAgent);
                                        prefs.putString("ua_version", osVersion);
                                    }
                                } else {
                                    userAgent = DeviceUtils.getUserAgent(APCore.getContext());
                                    prefs.putString("ua", userAgent);
                                    prefs.putString("ua_version", osVersion);
                                }
                            }
                        });

                        Thread.currentThread().interrupt();
                    }
                }).start();
            }

            // Wall-clock now minus time since boot, times 1000, so microseconds: now 1,000,000 ms
            // with 200,000 ms since boot gives 800,000,000.
            if (bootTime == 0) {
                long bootedTimeMillis = SystemClock.elapsedRealtime();
                bootTime = (System.currentTimeMillis() - bootedTimeMillis) * 1000;
            }

            if (physicalMemory == 0) {
                physicalMemory = DeviceUtils.getPhysicalMemory();
            }

            if (language == null || language.equals("")) {
                language = Locale.getDefault().toString();
            }


            // collect oaid
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && CoreUtils.isClassExist("com.bun.miitmdid.core.JLibrary")
                    && oaid.equals("")) {
                // Only on API 28 and above with the JLibrary class present; the id arrives in
                // OnSupport, possibly after a map has already been built.
                MdidSdk mdidSdk = new MdidSdk();
                mdidSdk.InitSdk(APCore.getContext(), new IIdentifierListener() {
                    @Override
                    public void OnSupport(boolean isSupported, IdSupplier idSupplier) {
                        if (isSupported) {
                            oaid = idSupplier.getOAID();
                        }
                    }
                });
            }

            // collect gaid
            fetchGaid();

            // read rsa signature
            loadRsaSignature();

            // all required params have been fetched, set the flag
            String[] deniedPermissions = PermissionUtils.getDeniedPermissions(APCore.getContext(), requiredPermissions);
            // With any permission still denied, the next collectDeviceParams call runs the whole
            // pass again.
            if (deniedPermissions.length == 0) {
                paramsCollected = true;
            }
        }
    }

    private String getToken() {
        return token;
    }

    private void setToken(String token) {
        this.token = token;
    }

    /**
     * Builds a fresh map from the current fields on each call; idfa and device_id both come from
     * androidId, ua and user_agent from userAgent, and bundle_name and bundle_display_name from
     * appName. Only token is left out when null; other missing values go in as null.
     */
    private Map<String, Object> buildParams() {
        Map<String, Object> map = new HashMap<>();
        map.put("imei", imei);
        map.put("idfa", androidId);
        map.put("device_id", androidId);
        map.put("bundle_id", APCore.getContext().getPackageName());
        map.put("imsi", imsi);
        map.put("brand", brand);
        map.put("manufacture", manufacturer);
        map.put("hw", model);
        map.put("os_version", osVersion);
        map.put("hardware", hardware);
        map.put("density", density);
        map.put("density_dpi", densityDpi);
        map.put("sw", screenWidth);
        map.put("sh", screenHeight);
        map.put("connection_type", connectionType);
        map.put("ssid", ssid);
        map.put("bssid", bssid);
        map.put("packageName", packageName);
        map.put("carrier", carrier);
        map.put("app_version", appVersion);
        map.put("app_version_code", appVersionCode);
        map.put("timezone", timezone);
        map.put("local_ip", localIp);
        map.put("ua", userAgent);
        map.put("user_agent", userAgent);
        map.put("boot_time", bootTime);
        map.put("physical_memory", physicalMemory);
        map.put("appid", appId);
        map.put("channel", channelId);
        map.put("sdk_version", "3.8.0");
        map.put("os", "android");
        map.put("lang", language);
        map.put("device_type", deviceType);
        map.put("build_version", appVersionCode);
        map.put("bundle_name", appName);
        map.put("bundle_display_name", appName);
        map.put("aapiv", apiVersion);
        map.put("gaid", gaid);
        map.put("oaid", oaid);
        map.put("app_sign", appSign);
        map.put("rsa_signature", rsaSignature);

        // 1 for portrait and 3 for any other orientation, including undefined; if the
        // configuration cannot be read it stays 1.
        int orientationType = 1;
        try {
            if (APCore.getContext().getResources().getConfiguration().orientation
                    != Configuration.ORIENTATION_PORTRAIT) {
                orientationType = 3;
            }
        } catch (Exception e) {
            LogUtils.w(TAG, e.toString());
        }
        map.put("orientation", orientationType);
        String token = getToken();
        if (token != null) {
            map.put("token", token);
        }
        return map;
    }
}
