package com.ap.android.trunk.sdk.ad.nativ.fit;

import java.io.Serializable;

/**
 * Callbacks for one native ad. GAPNative may pass null as the ad for interstitial clicks and
 * closes.
 */
public interface APNativeFitListener extends Serializable {
    /**
     * 广告已成功加载，若要展示可调用ad.show()
     *
     * @param ad 自渲染广告对象
     */
    void onAdLoaded(APNativeBase ad);

    /**
     * 广告被点击跳转
     *
     * @param ad 自渲染广告对象
     */
    void onAdClicked(APNativeBase ad);

    /**
     * 广告展示的状态改变了
     *
     * @param ad     自渲染广告对象
     * @param status 广告状态
     */
    void onAdStatus(APNativeBase ad, int status);

    /**
     * 广告加载失败
     *
     * @param ad  自渲染广告对象
     * @param msg 错误信息
     */
    void onAdFailed(APNativeBase ad, String msg);

    /**
     * Deeplink 提示回调
     *
     * @param ad 自渲染广告对象
     */
    void onDeepLinkConfirmed(APNativeBase ad);

    /**
     * 点击启动下载弹窗回调
     *
     * @param ad 自渲染广告对象
     */
    void onGotoDownload(APNativeBase ad);

    /**
     * 广告开始展示
     */
    void onAdShow(APNativeBase ad);

    /**
     * 广告曝光回调
     *
     * @param ad 自渲染广告对象
     */
    void onAdExposed(APNativeBase ad);


    /**
     * 广告关闭
     *
     * @param ad 自渲染广告对象
     */
    void onAdClosed(APNativeBase ad);

    /**
     * 广告错误
     *
     * @param ad  自渲染广告对象
     * @param msg 错误信息
     */
    void onAdError(APNativeBase ad, String msg);

}
