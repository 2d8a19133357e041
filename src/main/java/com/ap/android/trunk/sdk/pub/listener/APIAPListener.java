package com.ap.android.trunk.sdk.pub.listener;

import android.support.annotation.Keep;

import com.ap.android.trunk.sdk.pub.APIAP;

import java.util.List;

/**
 * 获取充值计费点列表结果 事件监听者
 *
 */
@Keep
public interface APIAPListener {
    /**
     * 成功获取充值
     *
     * @param list 计费点列表
     */
    void success(List<APIAP> list);

    /**
     * 获取充值失败
     *
     * @param errorCode 错误码
     * @param errorMsg  错误信息
     */
    void failed(int errorCode, String errorMsg);
}
