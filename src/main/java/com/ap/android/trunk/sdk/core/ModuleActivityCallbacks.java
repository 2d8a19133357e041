/*
 * Forwards resume and pause of one bound activity to its APFuncModule, and on that activity's
 * destruction removes itself through the module; the other lifecycle events do nothing.
 */
package com.ap.android.trunk.sdk.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * 功能模块的生命周期回调处理。
 * <p>
 * 将所绑定 Activity 的 resume、pause 事件转发给 APFuncModule 的 activityOnResume、activityOnPause，
 * 并在其销毁时注销回调。
 */
final class ModuleActivityCallbacks implements Application.ActivityLifecycleCallbacks {

    final APFuncModule module;
    final Context activityContext;

    ModuleActivityCallbacks(APFuncModule module, Context context) {
        this.module = module;
        this.activityContext = context;
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        // Registered on the whole Application, so this reference comparison drops the events of
        // every other activity.
        if (activity == activityContext) this.module.activityOnResume(activity);
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        if (activity == activityContext) this.module.activityOnPause(activity);
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        if (activity == activityContext) {
            // Unregistering here stops the Application from keeping this callback, and with it the
            // module and destroyed activity, reachable afterwards.
            this.module.unregisterActivityCallbacks(activity);
        }
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public final void onActivityStarted(Activity activity) {

    }

    @Override
    public final void onActivityStopped(Activity activity) {

    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }
}
