/*
 * Adapts a splash ad from the com.qq.e library to the host AdSplash interface. realCreate parses
 * the config and builds the SplashAD with a listener that maps presentation to 10000, no ad to
 * 10002 with code and message, a click to 10005 and dismissal to 10006. realLoadAd both fetches
 * and shows the ad in a container the caller supplies, so there is no separate show step.
 */
package com.ap.android.trunk.sdk.ad.gdt;

import android.app.Activity;
import android.view.ViewGroup;

import com.ap.android.trunk.sdk.core.base.ad.AdSplash;
import com.ap.android.trunk.sdk.core.base.listener.AdListener;
import com.ap.android.trunk.sdk.core.utils.LogUtils;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.util.Map;

import org.json.JSONObject;

public class GdtAdSplash extends AdSplash {

    private final static String TAG = "AD_GDT";
    private SplashAD splashAD;
    private ViewGroup adView;
    private Activity activity;
    private String appID;
    private String posID;

    @Override
    public void initPlugin() {
    }

    @Override
    protected void realCreate(Activity activity, String info, final AdListener listener) throws Exception {
        LogUtils.v(TAG, "GdtAdSplash::create()");
        this.activity = activity;
        JSONObject js = new JSONObject(info);
        appID = js.getString("appId");
        posID = js.getString("slotId");

        splashAD = new SplashAD(activity, appID, posID, new SplashADListener() {

            @Override
            public void onADDismissed() {
                LogUtils.v(TAG, "GdtAdSplash::realLoadAd() -> onADDismissed");
                listener.onCallback(10006, null);
            }

            @Override
            public void onNoAD(AdError adError) {
                LogUtils.v(TAG, "GdtAdSplash::realLoadAd() -> onNoAD : code = " + adError.getErrorCode() + ", msg = " + adError.getErrorMsg());
                // The message here has a space after each colon, unlike the other ad types in this
                // package.
                listener.onCallback(10002, "code: " + adError.getErrorCode() + ",msg: " + adError.getErrorMsg());
            }

            @Override
            public void onADPresent() {
                LogUtils.v(TAG, "GdtAdSplash::realLoadAd() -> onADPresent");
                // Success is reported when the ad is presented, because loading and showing happen
                // in one step here.
                listener.onCallback(10000, null);
            }

            @Override
            public void onADClicked() {
                LogUtils.v(TAG, "GdtAdSplash::realLoadAd() -> onADClicked");
                listener.onCallback(10005, null);
            }

            @Override
            public void onADTick(long l) {
            }

            @Override
            public void onADExposure() {
                LogUtils.v(TAG, "GdtAdSplash::realLoadAd() -> onADExposure");
            }
        });
    }

    @Override
    protected void realLoadAd(Map<String, Object> dataMap) throws Exception {
        // The caller must put a ViewGroup under the key "view"; a missing entry passes null to
        // fetchAndShowIn, and any other type fails the cast with ClassCastException.
        adView = (ViewGroup) dataMap.get("view");
        splashAD.fetchAndShowIn(adView);
    }

}
