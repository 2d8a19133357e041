/*
 * Finds the process's Application once, when the class loads, by reflectively calling
 * ActivityThread.currentActivityThread() and then getApplication() on the result. getApplication
 * returns that value, or null if any reflective step threw, because the failure is only logged.
 */
package com.ap.android.trunk.sdk.core.utils;

import android.app.Application;

import java.lang.reflect.Method;

public final class ContextHolder {
    private static final String TAG = "ApplicationHandler";

    private static Application application;

    static {
        try {
            Method method;
            Object activityThread = getActivityThread();
            method = activityThread.getClass().getMethod("getApplication");
            application = (Application) method.invoke(activityThread);
            LogUtils.v(TAG, "application get success");
        } catch (Throwable e) {
            LogUtils.w(TAG, "application get failed", e);
        }
    }

    public static Application getApplication() {
        return application;
    }

    private static Object getActivityThread() {
        Class<?> activityThreadClass;
        Object activityThread;
        try {
            activityThreadClass = Class.forName("android.app.ActivityThread");
            Method method = activityThreadClass.getMethod("currentActivityThread");
            method.setAccessible(true);
            activityThread = method.invoke(null);
        } catch (Throwable throwable) {
            LogUtils.w(TAG, "ActivityThread get error, maybe api level <= 4.2.2", throwable);
            // On failure a Boolean is returned instead of an ActivityThread. The later
            // getMethod("getApplication") on Boolean then throws, which the static block catches,
            // so application stays null.
            activityThread = false;
        }
        return activityThread;
    }


}
