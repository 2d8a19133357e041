/*
 * Public entry point that games call for init, payment, order checks, in-app item lists, code
 * redemption, pause and exit. A single lazily created instance hands every call straight to
 * PubManager.getInstance(), adding no checks or state of its own. @Keep keeps the annotated names
 * through code shrinking so callers can still find them; isSupportMethods and pauseGame carry no
 * @Keep.
 */
package com.ap.android.trunk.sdk.api;

import android.app.Activity;
import android.support.annotation.Keep;

import com.ap.android.trunk.sdk.pub.PubManager;
import com.ap.android.trunk.sdk.pub.listener.APExitListener;
import com.ap.android.trunk.sdk.pub.listener.APIAPListener;
import com.ap.android.trunk.sdk.pub.listener.APInitListener;
import com.ap.android.trunk.sdk.pub.listener.APOrderCheckListener;
import com.ap.android.trunk.sdk.pub.listener.APPayListener;
import com.ap.android.trunk.sdk.pub.listener.APRedeemListener;

@Keep
public class AppicPubSdk {

    public static AppicPubSdk getInstance() {
        return AppicPubSdkHolder.INSTANCE;
    }

    /**
     * The holder class is loaded only on the first getInstance call, and class loading makes
     * creation of INSTANCE happen once, even across threads.
     */
    private static class AppicPubSdkHolder {
        private static final AppicPubSdk INSTANCE = new AppicPubSdk();
    }

    public boolean isSupportMethods(int method) {
        return PubManager.getInstance().isMethodSupported(method);
    }

    @Keep
    public void init(Activity activity, APInitListener listener) {
        PubManager.getInstance().init(activity, listener);
    }

    @Keep
    public void pay(Activity activity, String orderId, String iapId, APPayListener listener) {
        PubManager.getInstance().pay(activity, orderId, iapId, listener);
    }

    @Keep
    public void checkOrder(Activity activity, String orderInfo,
                           APOrderCheckListener listener) {
        PubManager.getInstance().checkOrder(activity, orderInfo, listener);
    }

    // iap 列表获取
    @Keep
    public void loadIAPList(Activity activity, long timeout, APIAPListener listener) {
        // The timeout is passed through unchanged; its unit is whatever PubManager.queryIap
        // expects.
        PubManager.getInstance().queryIap(activity, timeout, listener);
    }

    @Keep
    public void redeemCode(Activity activity, String code, APRedeemListener listener) {
        PubManager.getInstance().redeem(activity, code, listener);
    }

    public void pauseGame(Activity activity) {
        PubManager.getInstance().pause(activity);
    }

    @Keep
    public void exit(Activity activity, APExitListener callback) {
        PubManager.getInstance().exit(activity, callback);
    }

}
