package com.ap.android.trunk.sdk.pub.listener;

import android.support.annotation.Keep;

/**
 * 初始化结果回调函数
 *
 */
@Keep
public interface APInitListener {

    /**
     * 初始化成功
     */
    void onSuccess();

    /**
     * 初始化失败
     * @param code 错误码
     * @param msg 错误信息
     */
    void onFailure(int code, String msg);

}
