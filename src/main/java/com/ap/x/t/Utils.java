/*
 * Returns the device signature held by the DeviceInfoProvider that is obtained for this context
 * and the app's key.
 */
package com.ap.x.t;

import android.content.Context;
import android.support.annotation.Keep;

import com.ap.x.t.others.info.AppKeyProvider;
import com.ap.x.t.others.model.DeviceInfoProvider;

public class Utils {

    @Keep
    public static String getNowUsingDeviceSignature(Context context){
        DeviceInfoProvider provider = DeviceInfoProvider.get(context, AppKeyProvider.getAppKey(context));
        return provider.deviceSignature;
    }
}
