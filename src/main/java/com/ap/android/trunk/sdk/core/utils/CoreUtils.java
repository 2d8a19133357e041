/*
 * Static helper facade: many methods hand straight off to helper classes for config, permissions,
 * API and Volley requests, device and app info, AES, tracking and the core context. The rest
 * answer small questions directly with Android APIs, such as orientation, fullscreen state,
 * installed packages, resource ids, screen size and number formatting. The class keeps no state of
 * its own besides one shared Random. None of its methods depends on another having been called
 * first.
 */
package com.ap.android.trunk.sdk.core.utils;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Process;
import android.support.annotation.Keep;
import android.support.v4.app.ActivityCompat;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.android.volley.Request;
import com.ap.android.trunk.sdk.core.APCore;
import com.ap.android.trunk.sdk.core.track.APTrack;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class CoreUtils {
    /**
     * One generator shared by every getRandom call; java.util.Random is safe to use from several
     * threads.
     */
    private static Random random;
    private static final String TAG = "CoreUtils";

    static {
        random = new Random();
    }

    /**
     * Returns a value in 0..max inclusive, because nextInt's bound is exclusive and max + 1 is
     * passed.
     */
    @Keep
    public static int getRandom(int max) {
        int r = 0;
        try {
            // If max is negative, nextInt gets a bound of 0 or less and throws; Integer.MAX_VALUE
            // overflows to a negative bound and throws too. Both cases are caught and fall back to
            // 0, so 0 is also the failure value.
            r = random.nextInt(max + 1);
        } catch (Exception e) {
            LogUtils.w(TAG, e.toString());
        }

        return r;
    }

    /**
     * A null context or a null array gives false, while an empty array gives true. Otherwise the
     * result is true only when the ungranted filter comes back empty.
     */
    @Keep
    public static boolean isAllPermissionsGranted(Context context, String... permissions) {
        boolean granted = false;

        if (context != null && permissions != null) {
            if (permissions.length == 0) {
                granted = true;
            } else {
                String[] ungrantedPermission = filterUngrantedPermission(context, permissions);
                if (ungrantedPermission.length == 0) {
                    granted = true;
                }
            }
        }

        return granted;
    }


    public static void loadConfigFromRemote(Context context, String key, ConfigLoadListener listener) {
        ConfigHandler.loadRemoteConfig(context, key, listener);
    }

    /**
     * Any exception from Class.forName, including ClassNotFoundException, is read as "not
     * present". Errors such as ExceptionInInitializerError are not Exceptions and will still
     * propagate.
     */
    @Keep
    public static boolean isClassExist(String className) {
        boolean isExisted = true;
        try {
            Class.forName(className);
        } catch (Exception e) {
            isExisted = false;
        }

        return isExisted;
    }

    public static APConfig loadConfigFromLocal(Context context, String type) {
        return ConfigHandler.getConfig(context, type
        );
    }

    public static void saveConfig(Context context, String type, JSONObject configObj, String remoteVersion) {
        ConfigHandler.saveConfig(context, type, configObj, remoteVersion);
    }

    public static String[] filterUngrantedPermission(Context context, String... permissions) {
        String[] result;

        // Without a context nothing can be checked, so the whole input array is returned as if
        // every permission were ungranted; a null input array is returned as null.
        if (context == null) {
            result = permissions;
        } else {
            result = PermissionUtils.filterUngrantedPermissions(context, permissions);
        }

        return result;
    }

    @Keep
    public static String getAPI(Context context, String apiName) {
        return ApiRequester.getUrl(context, apiName);
    }

    /**
     * The request only goes ahead for an Activity with at least one permission. The callbacks are
     * empty, so the outcome is not reported back to the caller.
     */
    @Keep
    public static void requestPermissions(final Context context, String... permissions) {
        if (context == null ||
                (!(context instanceof Activity)) ||
                permissions == null ||
                permissions.length == 0) {
            return;
        }
        PermissionUtils permissionUtils = new PermissionUtils();
        permissionUtils.requestPermissions(context, new PermissionUtils.PermissionCallback() {
            @Override
            public final void onGranted() {
            }

            @Override
            public final void onDenied() {
            }
        }, permissions);


    }

    @Keep
    public static boolean isPermissionSlienceDenied(Activity context, String permission) {
        // shouldShowRequestPermissionRationale is false both when the user chose not to be asked
        // again and when the permission has never been requested. This therefore also returns true
        // before the first request.
        return !ActivityCompat.shouldShowRequestPermissionRationale(context, permission);
    }

    @Keep
    public static boolean isPermissionGranted(Context context, String permission) {
        if (context == null || permission == null)
            return false;
        return PermissionUtils.isGranted(context, permission);
    }


    @Keep
    public static void track(Context context, String eventName, int trackType, Map<String, Object> data, long timeOut) {
        APTrack.saveTrackData(context, eventName, trackType, data, timeOut);
    }

    public static boolean isWIFI(Context context) {
        return DeviceUtils.isWifi(context);
    }

    public static void requestAPI(final Context context, final String apiName, boolean silent,
                                  Map<String, Object> data, final VolleyListener<String> volleylistener) {
        ApiRequester.request(context, apiName, silent, data, volleylistener);
    }

    public static Map<String, Object> buildMap(String[] keys, Object[] values) {
        return MapUtils.buildMap(keys, values);
    }

    public static <T> void volley(Context context, Request<T> request) {
        VolleyHelper.addRequest(context, request);
    }

    @Keep
    public static void volleyGetUrl(Context context, String url, VolleyListener<String> volleyListener) {
        GetRequest request = new GetRequest(Request.Method.GET, url, null, null, null, volleyListener);
        VolleyHelper.addRequest(context, request);
    }

    public static Map<String, Object> jsonToMap(JSONObject json) {
        Map<String, Object> map = null;
        try {
            map = JSONUtils.toMap(json);
        } catch (Exception e) {
        }

        return map;
    }

    public static String getUA(Context context) {
        return DeviceUtils.getUserAgent(context);
    }

    public static String getAppName(Context context) {
        return AppInfoUtils.getAppName(context, context.getPackageName());
    }

    public static void setContext(Context context) {
        APCore.setContext(context);
    }

    public static byte[] aesEncrypte(byte[] raw, String key, String iv) {
        return AesUtils.encrypt(raw, key, iv);
    }

    public static byte[] aesDecrypte(byte[] encrypted, String key, String iv) {
        return AesUtils.decrypt(encrypted, key, iv);
    }

    @Keep
    public static boolean isAppinstalled(Context context, String packageName) {
        // Null or empty names are rejected before the package manager is queried.
        if (packageName == null || packageName.isEmpty())
            return false;
        PackageInfo packageInfo = null;
        try {
            // getPackageInfo throws NameNotFoundException for a missing package; the catch maps
            // that, and a null context, to false.
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
            packageInfo = null;
        }
        return packageInfo != null;
    }

    @Keep
    public static int getDrawableIdentifier(Context context, String imageName) {
        // -1 marks a null argument only; when the name is not found, getIdentifier itself returns
        // 0, and that 0 is what is returned.
        int id = -1;
        if (context != null && imageName != null) {
            id = context.getResources().
                    getIdentifier(imageName, "drawable", context.getPackageName());
        }
        return id;
    }

    @Keep
    public static String limit2Float(float value) {
        // The Chinese locale fixes the decimal separator to '.', so the split below works whatever
        // the device locale. The pattern rounds to two places but prints no integer digit below 1,
        // e.g. 3.456f gives "3.46".
        DecimalFormat format = new DecimalFormat(".00", DecimalFormatSymbols.getInstance(Locale.SIMPLIFIED_CHINESE));
        String result = format.format(value);
        // A value below 1 formats with an empty integer part, e.g. 0.5f gives ".50", which splits
        // to an empty first piece and becomes "0.50".
        if (result.split("\\.").length == 1 || result.split("\\.")[0].equals("")) {
            result = "0" + result;
        }
        return result;
    }

    @Keep
    public static boolean isActivityPortrait(Activity activity) {
        if (activity == null)
            return false;
        // Anything that is not landscape, including an undefined orientation, counts as portrait.
        return (activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE);
    }

    @Keep
    public static boolean isActivityFullScreen(Activity activity) {
        if (activity == null)
            return false;
        // Masks the window flags so only the FLAG_FULLSCREEN bit decides the answer, whatever
        // other flags are set.
        int status = activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_FULLSCREEN;
        if (status == WindowManager.LayoutParams.FLAG_FULLSCREEN)
            return true;
        return false;
    }


    /**
     * System.exit(0) is reached even when the context is null or an earlier step throws, so this
     * call never returns normally.
     */
    @Keep
    public static void exitGame(Context context) {
        if (context != null) {
            try {
                ActivityManager activityManager = (ActivityManager) context
                        .getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> runningProcesses = activityManager
                        .getRunningAppProcesses();
                String packageName = context.getPackageName();
                // Process ids are collected first and killed only after the activity has been
                // asked to finish. Only processes whose name exactly equals the package name
                // match, so processes with a suffixed name are not included.
                List<Integer> pIds = new ArrayList<Integer>();
                for (android.app.ActivityManager.RunningAppProcessInfo runningProcess : runningProcesses) {
                    if (runningProcess.processName.equals(packageName)) {
                        pIds.add(runningProcess.pid);
                    }
                }
                if (context instanceof Activity) {
                    Activity act = (Activity) context;
                    if (!act.isFinishing())
                        act.finish();
                }
                for (int pid : pIds) {
                    Process.killProcess(pid);
                }
            } catch (Exception e) {
                LogUtils.w(TAG, e.toString());
            }
        }

        System.exit(0);
    }

    @Keep
    public static String getIMEI(Context context) {
        if (context == null)
            return null;
        // Without READ_PHONE_STATE the device is not queried and null is returned, the same as for
        // a null context.
        boolean granted = isPermissionGranted(context, Manifest.permission.READ_PHONE_STATE);
        String imei = null;
        if (granted) {
            imei = DeviceUtils.getImei(context);
        }
        return imei;
    }

    @Keep
    public static String getAppVersionName(Context context) {
        if (context == null)
            return null;
        return AppInfoUtils.getVersionName(context, context.getPackageName());
    }

    /**
     * Returns null when either array is null or their lengths differ. Otherwise it returns the
     * JSON text of the map built from them, e.g. keys {"a"} and values {1} yield {"a":1}.
     */
    @Keep
    public static String buildJson(String[] keys, Object[] values) {
        String json = null;
        if (keys != null && values != null) {
            if (keys.length == values.length) {
                Map<String, Object> map = buildMap(keys, values);
                json = new JSONObject(map).toString();
            }
        }
        return json;
    }

    @Keep
    public static Drawable getInstalledAppIcon(Context context, String packageName) {
        // An empty package name is treated like null, and a null Drawable is returned.
        if (context == null || packageName == null || packageName.equals(""))
            return null;
        return AppInfoUtils.getAppIcon(context, packageName);
    }

    @Keep
    public static String getInstalledAppTitle(Context context, String packageName) {
        if (context == null || packageName == null || packageName.equals(""))
            return null;
        return AppInfoUtils.getAppName(context, packageName);
    }

    /**
     * Opens the url with an ACTION_VIEW intent in a new task,
     * but only if some activity can handle the intent.
     * @param context
     * @param url
     */
    public static void openUrlInBrowser(Context context, String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // NEW_TASK lets the intent be started from a non-Activity context such as the application
        // context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Without this check startActivity would throw ActivityNotFoundException when no app can
        // open the url.
        if (IntentUtils.canResolve(context, intent)) {
            context.startActivity(intent);
        }
    }

    // Returns the screen size as {shorter side, longer side}
    public static int[] getScreenSize(Context context) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        // Orders the sides regardless of rotation, e.g. a landscape 1920x1080 display yields
        // {1080, 1920}.
        if (width > height) {
            return new int[]{height, width};
        }
        return new int[]{width, height};
    }

}
