package com.ap.android.trunk.sdk.ad;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.Keep;

import com.ap.android.trunk.sdk.ad.helper.AdConfig;
import com.ap.android.trunk.sdk.ad.service.DownloadService;
import com.ap.android.trunk.sdk.core.APCore;
import com.ap.android.trunk.sdk.core.APFuncModule;
import com.ap.android.trunk.sdk.core.base.ad.AdManager;

/**
 * The ad module, started by APSDK.init: its config is the remote "AdConfig".
 */
public class APAD extends APFuncModule {
    /**
     * The one live module. Each init replaces it.
     */
    private static APAD instance;
    private static boolean mobileNetworkDirectlyDownload;
    /** An installed package is handed to DownloadService, which reports the ad APK's install. */
    private static final BroadcastReceiver packageAddedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // For "package:com.example" the scheme-specific part is the package name.
            DownloadService.notifyInstallComplete(context, intent.getData().getSchemeSpecificPart());
        }
    };

    @Keep
    public static void init(Context context) {
        // A repeated init destroys the running module first, which unregisters the shared static
        // receiver.
        if (instance != null) {
            instance.destroy();
            instance = null;
        }
        // The constructor is private and is called only here, always with an empty app id and key.
        instance = new APAD(context, "", "");
    }

    private APAD(Context context, String appId, String appKey) {
        super(context, appId, appKey, false);
    }

    /**
     * Whether an APK an ad offers downloads on mobile data without asking first.
     */
    public static boolean isMobileNetworkDirectlyDownload() {
        return mobileNetworkDirectlyDownload;
    }

    @Override
    protected void stuffInConstructor() {
        // ACTION_PACKAGE_ADDED carries a "package:" URI. Without this data scheme the filter would
        // match none of those broadcasts.
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        APCore.getContext().registerReceiver(packageAddedReceiver, filter);
    }

    @Override
    public void destroy() {
        super.destroy();
        // The receiver is static, so it is unregistered from the same APCore context it was
        // registered on.
        APCore.getContext().unregisterReceiver(packageAddedReceiver);
    }

    /**
     * With the config there, each ad platform's SDK starts.
     */
    @Override
    protected void stuffAfterConfigFetched() {
        // The config must be loaded before the mediation config is read from it.
        AdConfig.load(APCore.getContext());
        AdManager.getInstance().initSDKs(AdConfig.getMediationConfig());
    }

    @Override
    protected String getModuleConfigType() {
        return AdConfig.CONFIG_NAME;
    }

    @Override
    protected void activityOnResume(Activity activity) {

    }

    @Override
    protected void activityOnPause(Activity activity) {

    }
}
