package com.ap.android.trunk.sdk.pub.listener;

import java.util.Map;

/**
 * 兑换礼品码 事件监听者
 *
 */
public interface APRedeemListener {

    /**
     * 兑换礼品码-成功
     *
     * @param orderId 订单ID
     * @param result 兑换结果
     */
    void redeemSuccess(String orderId, Map<String, Object> result);

    /**
     * 兑换礼品码-失败
     * @param orderId 订单ID
     * @param errorCode 错误码
     * @param errorMsg 错误信息
     */
    void redeemFailed(String orderId, int errorCode, String errorMsg);

}
