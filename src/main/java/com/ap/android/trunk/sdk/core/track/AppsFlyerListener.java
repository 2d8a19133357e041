/*
 * Receives AppsFlyer install-conversion and app-open attribution callbacks and only logs each one
 * at info level under the TrackInvoker tag; nothing is stored or passed on.
 */
package com.ap.android.trunk.sdk.core.track;

import com.ap.android.trunk.sdk.core.utils.LogUtils;
import com.appsflyer.AppsFlyerConversionListener;

import java.util.Map;

/**
 * AppsFlyer 注册监听器
 */
final class AppsFlyerListener implements AppsFlyerConversionListener {

    @Override
    public final void onInstallConversionDataLoaded(Map<String, String> conversionData) {
        // Calling toString on the map throws NullPointerException if null is passed; the same
        // holds in onAppOpenAttribution, while the two failure callbacks just concatenate the
        // message, so a null message prints as "null".
        LogUtils.i("TrackInvoker", "initAppsFlyerIfEnabled -> onInstallConversionDataLoaded : " + conversionData.toString());
    }

    @Override
    public final void onInstallConversionFailure(String errorMessage) {
        LogUtils.i("TrackInvoker", "initAppsFlyerIfEnabled -> onInstallConversionFailure : " + errorMessage);
    }

    @Override
    public final void onAppOpenAttribution(Map<String, String> conversionData) {
        LogUtils.i("TrackInvoker", "initAppsFlyerIfEnabled -> onAppOpenAttribution : " + conversionData.toString());
    }

    @Override
    public final void onAttributionFailure(String errorMessage) {
        LogUtils.i("TrackInvoker", "initAppsFlyerIfEnabled -> onAttributionFailure : " + errorMessage);
    }

}
