/*
 * Builds a JSON report about the running process. It starts from the JSON string returned by
 * com.aa.aaa.aaa.a.e(), then adds 1/0 flags under "xposed", "cydia" and "frida", a "vapp" value
 * and an "api" array. The first two flags each need two things: a matching file in the process's
 * memory maps and a matching frame on the current call stack. The "api" array comes from
 * ArtHookChecker on ART; on other VMs it is built from reflection checks that list framework
 * methods declared native. Helper failures become false or a printed stack trace rather than
 * exceptions.
 */
package com.ap.x.t.detect;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.os.Debug;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.ap.x.t.openadsdk.utils.AppInfoProvider;
import com.ap.x.t.others.info.AppKeyProvider;
import com.ap.x.t.others.model.DeviceInfoProvider;

import java.io.BufferedReader;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HookDetector {
    private static String plainMarker = "a";
    private static String xposedJarName = "XposedBridge.jar";
    private static String xposedBridgeClass = "de.robv.android.xposed.XposedBridge";
    private static String substratePackage = "com.saurik.substrate";
    private static String substrateHookClass = "com.saurik.substrate.MS$2";

    /**
     * Keys set before a failure are kept, because one catch at the end covers every step after the
     * object exists. For example, if getFilesDir throws, the result still has "xposed", "cydia"
     * and "frida" but no "vapp" or "api". The method returns null only if creating even an empty
     * JSONObject fails.
     */
    public static JSONObject collectDetectionInfo(Context context) {
        JSONObject detectionInfo = null;

        try {
            String nativeInfo = com.aa.aaa.aaa.a.e();
            detectionInfo = new JSONObject(nativeInfo);

            // "pkg" is replaced only when the parsed JSON already has it. The new value is the
            // package name that DeviceInfoProvider gives for this app key. A JSONException from
            // put is ignored, so the parsed value stays.
            if (detectionInfo.has("pkg")) {
                try {
                    detectionInfo.put("pkg",
                            DeviceInfoProvider.get(context, AppKeyProvider.getAppKey(context)).packageName);
                } catch (JSONException e) {
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            // Clearing the object means a parse failure, or any non-JSON exception from the
            // package lookup, discards everything parsed, and the block below starts from an empty
            // object.
            detectionInfo = null;
        }

        if (detectionInfo == null) {
            try {
                detectionInfo = new JSONObject();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        try {
            // Xposed detection
            if (isXposedPresent()) {
                detectionInfo.put("xposed", 1);
            } else {
                detectionInfo.put("xposed", 0);
            }

            // Substrate detection
            if (isSubstratePresent()) {
                detectionInfo.put("cydia", 1);
            } else {
                detectionInfo.put("cydia", 0);
            }

            // Frida detection
            if (com.aa.aaa.aaa.a.f()) {
                detectionInfo.put("frida", 1);
            } else {
                detectionInfo.put("frida", 0);
            }

            // Virtual app detection
            String path = context.getFilesDir().getAbsolutePath().replace(context.getPackageName(),
                    AppInfoProvider.getInstance().packageName);
            // The path is this app's files directory with its own package name swapped for the one
            // AppInfoProvider holds. When both names are equal, for example both "com.x", the path
            // comes back unchanged.
            detectionInfo.put("vapp", com.aa.aaa.aaa.a.v(path, AppInfoProvider.getInstance().packageName));

            JSONArray apiArray = null;
            String vmVersion = System.getProperty("java.vm.version");
            // A java.vm.version starting with "2" is treated as ART. Any other value, including a
            // missing property, uses the reflection checks below.
            boolean isArt = vmVersion != null && vmVersion.startsWith("2");

            if (isArt) {
                ArrayList<String> artApis = ArtHookChecker.getInstance().getHookedApis();
                apiArray = new JSONArray(artApis);
            } else {
                // Each entry is written as Class.method() without parameter types, so the
                // two-argument Settings.Secure.getString is listed as just getString().
                LinkedList<String> api = new LinkedList();
                Class<?> clazz = TelephonyManager.class;

                String className = clazz.getName();
                if (hasNativeMethod(className, "getDeviceId", new Class[0])) {
                    api.add(className + "." + "getDeviceId" + "()");
                }

                if (hasNativeMethod(className, "getLine1Number", new Class[0])) {
                    api.add(className + "." + "getLine1Number" + "()");
                }

                if (hasNativeMethod(className, "getSubscriberId", new Class[0])) {
                    api.add(className + "." + "getSubscriberId" + "()");
                }

                className = ActivityManager.class.getName();
                if (hasNativeMethod(className, "isUserAMonkey", new Class[0])) {
                    api.add(className + "." + "isUserAMonkey" + "()");
                }

                className = Settings.Secure.class.getName();
                if (hasNativeMethod(className, "getString", new Class[]{ContentResolver.class, String.class})) {
                    api.add(className + "." + "getString" + "()");
                }

                className = WifiInfo.class.getName();
                if (hasNativeMethod(className, "getMacAddress", new Class[0])) {
                    api.add(className + "." + "getMacAddress" + "()");
                }

                className = System.class.getName();
                if (hasNativeMethod(className, "getProperty", new Class[]{String.class})) {
                    api.add(className + "." + "getProperty" + "()");
                }

                className = Debug.class.getName();
                if (hasNativeMethod(className, "isDebuggerConnected", new Class[0])) {
                    api.add(className + "." + "isDebuggerConnected" + "()");
                }

                apiArray = new JSONArray(api);
            }

            // This replaces any "api" value that came from the parsed JSON.
            detectionInfo.put("api", apiArray);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return detectionInfo;
    }

    /**
     * Both checks must pass: the jar name must appear among the mapped files, and
     * xposedBridgeClass must be on the current call stack.
     */
    public static boolean isXposedPresent() {
        return isLibraryLoaded(xposedJarName) && hasXposedInStack();
    }

    /**
     * Reads /proc/<pid>/maps and, for each line ending in .so or .jar, keeps the text after the
     * last space, which is the mapped path. libName is matched as a substring, so
     * "XposedBridge.jar" also matches /system/framework/XposedBridge.jar. The set only drops
     * duplicate paths before the scan. Any read error returns false.
     */
    private static boolean isLibraryLoaded(String libName) {
        try {
            HashSet<String> librarySet = new HashSet();
            int pid = Process.myPid();
            BufferedReader reader = new BufferedReader(new FileReader("/proc/" + pid + "/maps"));
            String line = null;

            while ((line = reader.readLine()) != null) {
                if (line.endsWith(".so") || line.endsWith(".jar")) {
                    line = line.substring(line.lastIndexOf(" ") + 1);
                    librarySet.add(line);
                }
            }

            reader.close();

            for (String lib : librarySet) {
                if (lib.contains(libName)) {
                    return true;
                }
            }

            return false;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Returns true only when that exact declared signature exists and has the native modifier.
     * Inherited methods are not seen, because getDeclaredMethod is used. A missing class or method
     * prints the stack trace and returns false.
     */
    private static boolean hasNativeMethod(String className, String methodName, Class<?>... paramTypes) {
        try {
            Class<?> clazz = Class.forName(className);
            Method method = clazz.getDeclaredMethod(methodName, paramTypes);
            int modifiers = method.getModifiers();

            if (Modifier.isNative(modifiers)) {
                return true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Same two-part rule as isXposedPresent, but the maps scan looks for substratePackage.
     */
    public static boolean isSubstratePresent() {
        return isLibraryLoaded(substratePackage) && hasSubstrateInStack();
    }

    public static boolean isFridaPresent() {
        return com.aa.aaa.aaa.a.f();
    }

    /**
     * A fresh Exception captures the current stack from this method outward. Only an exact
     * class-name match counts.
     */
    private static boolean hasXposedInStack() {
        try {
            Exception exception = new Exception("");
            StackTraceElement[] stackTrace = exception.getStackTrace();

            for (StackTraceElement element : stackTrace) {
                String className = element.getClassName();
                if (className.equals(xposedBridgeClass)) {
                    return true;
                }
            }

            return false;
        } catch (Throwable throwable) {
            return false;
        }
    }

    /**
     * Returns true at the second ZygoteInit frame or at any substrateHookClass frame, whichever
     * comes first. A single ZygoteInit frame gives false.
     */
    private static boolean hasSubstrateInStack() {
        try {
            Exception exception = new Exception("");
            StackTraceElement[] stackTrace = exception.getStackTrace();
            int zygoteCount = 0;
            int length = stackTrace.length;

            for (int index = 0; index < length; index++) {
                StackTraceElement element = stackTrace[index];
                String className = element.getClassName();

                // A second ZygoteInit frame indicates an injected call chain
                if (className.equals("com.android.internal.os.ZygoteInit")) {
                    zygoteCount = zygoteCount + 1;
                    if (zygoteCount == 2) {
                        return true;
                    }
                }

                if (className.equals(substrateHookClass)) {
                    return true;
                }
            }

            return false;
        } catch (Exception throwable) {
            return false;
        }
    }
}
