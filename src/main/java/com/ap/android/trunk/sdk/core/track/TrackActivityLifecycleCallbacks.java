/*
 * Writes one info log line per Activity lifecycle step, naming the step and the Activity's full
 * class name. Every callback funnels into log, which is stateless, so the object can be registered
 * once on the Application and left there.
 */
package com.ap.android.trunk.sdk.core.track;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.ap.android.trunk.sdk.core.utils.LogUtils;

/**
 * Logs the lifecycle of every Activity of the app while tracking is on.
 */
final class TrackActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    private static void log(String step, Activity activity) {
        // The tag is fixed, so filtering the log on it shows these lines whatever class logs them.
        LogUtils.i("TrackInvoker", step + ": " + activity.getClass().getName());
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        log("created", activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        log("started", activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        log("resumed", activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        log("paused", activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        log("stopped", activity);
    }

    /**
     * Saving instance state is the one step left out of the log.
     */
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        log("destroyed", activity);
    }
}
