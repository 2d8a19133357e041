package com.ap.sdk.unitywrapper;

import android.content.Context;
import android.support.multidex.MultiDex;

import com.ap.android.trunk.sdk.core.APApplication;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;

/**
 * 应用敲门砖 Application，
 * <p>
 * 使用说明：
 * <p>
 * 如果你的应用没有Application类，那么在 AndroidManifest.xml 的 application 节点，设置 android:name 属性为 com.ap.sdk.unitywrapper.APUnityApplication 即可；
 * <p>
 * 如果你的应用有自定义的Application类，那么在 AndroidManifest.xml 的 application 节点，设置 android:name 属性为你的Application名称，
 * 同时，使你的Application继承自 com.ap.sdk.unitywrapper.APUnityApplication,并在 AndroidManifest.xml 的 application 节点，声明你的自定义Application；
 */


public class APUnityApplication extends APApplication {

    /**
     * 存在 MultiDex 时进行安装
     *
     * @param base Context
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        if (CoreUtils.isClassExist("android.support.multidex.MultiDex")) {
            MultiDex.install(base);
        }
    }


    @Override
    public Context getBaseContext() {
        return APApplication.getBaseContext(super.getBaseContext());
    }
}
