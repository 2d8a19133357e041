package com.ap.android.trunk.sdk.pub.listener;

import android.support.annotation.Keep;

/**
 * 退出相关结果 事件监听者
 *
 */
@Keep
public interface APExitListener {
    /**
     * 退出成功
     */
    void onSuccess();

    /**
     * 退出失败
     * @param code 错误码
     * @param msg 错误信息
     */
    void onFailure(int code, String msg);

    /**
     * 取消退出
     */
    void onCancel();
}
