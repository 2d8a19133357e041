package com.ap.android.trunk.sdk.tick;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Keep;

import com.ap.android.trunk.sdk.core.APFuncModule;

public class APTick extends APFuncModule {
    private static APTick instance;

    @Keep
    public static void init(Context context) {
        if (instance != null) {
            instance.destroy();
            instance = null;
        }
        instance = new APTick(context, "", "");
    }

    private APTick(Context context, String appId, String appKey) {
        super(context, appId, appKey, false);
    }

    @Override
    protected void stuffInConstructor() {

    }

    @Override
    protected void stuffAfterConfigFetched() {

    }

    @Override
    protected String getModuleConfigType() {
        return TickClearJsConfig.CONFIG_TYPE;
    }

    @Override
    protected void activityOnResume(Activity activity) {

    }

    @Override
    protected void activityOnPause(Activity activity) {

    }
}
