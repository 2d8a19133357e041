package com.ap.android.trunk.sdk.pub.listener;

import android.support.annotation.Keep;

/**
 * 内购结果 事件监听者
 *
 */
@Keep
public interface APPayListener {
    /**
     * 支付成功
     * @param orderId 订单ID
     * @param paywayID 支付方式ID
     */
    void paySuccess(String orderId, String paywayID);

    /**
     * 支付失败
     * @param orderId 订单ID
     * @param paywayID 支付方式ID
     * @param code 错误码
     * @param msg 支付失败信息
     */
    void payFailed(String orderId,String paywayID, int code, String msg);

}
