/*
 * Keeps one AdManager per appId in a static map, and each one wraps an AdSdkClient that is created
 * and initialised in the constructor. getInstance creates a missing entry under a class lock after
 * a double check. setUserId binds a user id to the client once per instance. getSignature returns
 * a SHA-1 digest of the app's stored signing data.
 */
package com.ap.x.t.d.ads;

import android.content.pm.Signature;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Base64;

import com.ap.android.trunk.sdk.core.utils.AppInfoUtils;
import com.ap.android.trunk.sdk.core.utils.ContextHolder;
import com.ap.x.t.analytics.client.AdSdkClient;
import com.ap.x.t.analytics.client.AdSdkFactory;
import com.ap.x.t.openadsdk.utils.AppInfoProvider;
import com.ap.x.t.others.ISdkConstants;
import com.ap.x.t.others.info.AppKeyProvider;

import java.util.HashMap;
import java.util.Map;

public class AdManager {
    AdSdkClient sdkClient;
    private String appId;
    private static Map<String, AdManager> instances = new HashMap<>();
    private volatile  boolean initialized = false;
    String slotId=null;
    private AdManager(String slotId,String appId) {
        this.appId=appId;
        this.slotId=slotId;
      // The client is built from the application context and the app key. A slot is set only when
      // slotId is non-empty, and the app_id extra only when the default session config has an app
      // id.
      sdkClient=  AdSdkFactory.create(ContextHolder.getApplication(), AppKeyProvider.getAppKey(ContextHolder.getApplication()),appId);
      sdkClient.init();
        if(!TextUtils.isEmpty(this.slotId))
      sdkClient.setSlot(slotId);

        if(SessionConfig.getInstance(ISdkConstants.DEFAULT_SDK_TAG).getAppId() != null) {
            Map<String, Object> extras = new HashMap<>();
            extras.put("app_id", SessionConfig.getInstance(ISdkConstants.DEFAULT_SDK_TAG).getAppId());
            sdkClient.setExtras(extras);
        }
    }
    public static AdManager getInstance(String slotId,String appId){

        // Entries are keyed by appId alone, so a later call with the same appId but another slotId
        // returns the first instance and its slot.
        if(instances.get(appId) == null) {
            synchronized (AdManager.class) {
                if(instances.get(appId) == null) {
                    instances.put(appId,new AdManager(slotId,appId));
                }
            }
        }
        return instances.get(appId);


    }


    /**
     * 获取签名
     */
    public static String getSignature() {
        try {
            // appSign is Base64-decoded with default flags. Any exception here or in the digest is
            // printed and yields an empty string.
            byte[] decode = Base64.decode(AppInfoProvider.getInstance().appSign, 0);
            return AppInfoUtils.getSignatureDigest(new Signature(decode), "sha1");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }


    public final void setUserId(@NonNull String uid)
    {
        // Only the first call binds a user; later ids are ignored for this instance.
        if(!initialized)
        {
            sdkClient.bindUser(uid);
            initialized = true;
        }

    }

}
