package com.ap.android.trunk.sdk.channel.application;

import android.app.Application;
import android.content.Context;
import android.support.annotation.Keep;

import com.ap.android.trunk.sdk.core.base.lifecycle.IApplicationLifecycle;

/**
 * 渠道接入敬请注意：
 *   该类名不能混淆，核心框架通过类名加载该类。
 */
@Keep
public class ChannelApplication implements IApplicationLifecycle {
    /**
     * 获取application引用
     *
     * @param realContext 真实的上下文引用
     * @param application 游戏当前的application引用
     */
    @Override
    public void onProxyAttachBaseContext(Context realContext, Application application) {

    }

    /**
     * application onCreate
     *
     * @param application 游戏当前的application引用
     */
    @Override
    public void onProxyCreate(Application application) {

    }

    /**
     * onTerminate
     */
    @Override
    public void onProxyTerminate(Application application) {

    }
}
