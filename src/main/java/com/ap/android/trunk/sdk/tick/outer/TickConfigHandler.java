package com.ap.android.trunk.sdk.tick.outer;

import android.content.Context;
import android.support.annotation.Keep;

import com.ap.android.trunk.sdk.tick.TickClearJsConfig;

/**
 * TickConfig 对外接口类
 */
public class TickConfigHandler {

    @Keep
    public static String getTJsClearFunction(Context context){
        return TickClearJsConfig.loadConfig(context).getClearJsFunction(context);
    }
}
