package com.ap.android.trunk.sdk.pub.listener;

import android.support.annotation.Keep;

/**
 * 查询订单结果事件监听者
 *
 */
@Keep
public interface APOrderCheckListener {

    /**
     * 订单已处理完毕
     *
     * @param orderId 订单ID
     */
    void orderCompleted(String orderId);


    /**
     * 订单尚未处理结束
     *
     * @param orderId 订单ID
     */
    void orderNotCompleted(String orderId);


    /**
     * 检查订单失败
     * @param orderId 订单ID
     */
    void checkFailed(String orderId);


    /**
     * 订单此前已查询过
     * @param orderId 订单ID
     */
    void orderHasAlreadyCheckedBefore(String orderId);


}
