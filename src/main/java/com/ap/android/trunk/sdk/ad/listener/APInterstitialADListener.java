package com.ap.android.trunk.sdk.ad.listener;

import android.support.annotation.Keep;

import com.ap.android.trunk.sdk.ad.APBaseAD;

/**
 * 插屏广告监听
 */
@Keep
public interface APInterstitialADListener {

    /**
     * 插屏广告获取成功
     * @param ad
     * @param slotId
     */
    void success(APBaseAD ad, String slotId);

    /**
     * 插屏广告获取失败
     * @param ad
     * @param slotId
     * @param errMsg
     */
    void fail(APBaseAD ad, String slotId, String errMsg);

    /**
     * 插屏广告成功显示
     * @param ad
     * @param slotId
     */
    void show(APBaseAD ad, String slotId);

    /**
     * 插屏广告失败的回调
     * @param ad
     * @param slotId
     * @param errMsg
     */
    void showFailed(APBaseAD ad, String slotId, String errMsg);

    /**
     * 插屏广告点击
     * @param ad
     * @param slotId
     */
    void click(APBaseAD ad, String slotId);


    /**
     * 插屏广告关闭
     * @param ad
     * @param slotId
     */
    void close(APBaseAD ad, String slotId);
}
