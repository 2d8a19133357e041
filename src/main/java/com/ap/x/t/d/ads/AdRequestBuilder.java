/*
 * Builder-style configurator that records the app id, name, paid flag and network states in the
 * SessionConfig for the builder's appId. When debug logging is on for that config's tag, it also
 * writes each value to debug prefs. The constructor initialises the SDK and exports the key file.
 * createSession pushes the stored app id and name to the static SessionConfig and returns an
 * AdLoaderImpl that uses the builder's appId as its slot.
 */
package com.ap.x.t.d.ads;

import android.content.Context;

import com.ap.x.t.dexloader.SdkInit;
import com.ap.x.t.openadsdk.AdConfigurator;
import com.ap.x.t.openadsdk.AdLoader;
import com.ap.x.t.openadsdk.ads.settings.AdSlotRegistry;
import com.ap.x.t.openadsdk.debug.DebugFlags;
import com.ap.x.t.openadsdk.debug.prefs.PrefWriter;
import com.ap.x.t.others.CacheKeys;
import com.ap.x.t.others.files.ApkInfo;

public final class AdRequestBuilder implements AdConfigurator
{
    private String appId;
    public AdRequestBuilder(Context context, String appId)
    {
        this.appId = appId;
        SdkInit.init(context);
        ApkInfo.exportKeyFile(context);
    }

    private AdRequestBuilder applyAppId(String appId)
    {
        // The config is looked up by the builder's own appId, not by the new one, and the slot
        // registry is reloaded after the app id changes.
        SessionConfig cache = SessionConfig.getInstance(this.appId);
        SessionConfig.applyAppId(appId);
        if (DebugFlags.isEnabled(cache.logTag)) {
            PrefWriter.put(CacheKeys.spGlobalInfoKey, "app_id", appId, cache.logTag);
        }
        cache.appId = appId;
        AdSlotRegistry registry = AdSlotRegistry.getInstance(AppContext.getSettings(this.appId),this.appId);
        registry.load();
        return this;
    }

    @Override
    public final AdConfigurator withDefaults()
    {
        SessionConfig cache = SessionConfig.getInstance(this.appId);
        if (DebugFlags.isEnabled(cache.logTag)) {
            PrefWriter.put(CacheKeys.spGlobalInfoKey, "is_paid", Boolean.FALSE, cache.logTag);
        }
        cache.paid = false;
        return this;
    }

    @Override
    public final AdConfigurator withTag(String tag)
    {
        // The tag is applied as the app id.
        return this.applyAppId(tag);
    }

    @Override
    public final AdConfigurator withFlags(int... flags)
    {
        SessionConfig cache = SessionConfig.getInstance(this.appId);
        try {
            // The list is replaced, not extended. With flags 1 and 4, the debug pref gets "1,4,"
            // with a trailing comma; with no flags, nothing is written.
            cache.networkStates.clear();
            for (int flag : flags) {
                cache.networkStates.add(flag);
            }
            if (DebugFlags.isEnabled(cache.logTag) && !cache.networkStates.isEmpty()) {
                StringBuilder builder = new StringBuilder();
                for (Object status : cache.networkStates) {
                    builder.append(status).append(",");
                }
                PrefWriter.put(CacheKeys.spGlobalInfoKey, "network_state", builder.toString(), cache.logTag);
            }
        } catch (Throwable e) {
            // Errors are printed and swallowed, so the builder is returned either way.
            e.printStackTrace();
        }
        return this;
    }

    @Override
    public final AdLoader createSession(Context context)
    {
        SessionConfig cache = SessionConfig.getInstance(this.appId);
        SessionConfig.applyAppId(cache.appId);
        SessionConfig.applyName(cache.name);
        // The builder's appId becomes the loader's slotId.
        return new AdLoaderImpl(context,appId);
    }

    @Override
    public final AdConfigurator withName(String name)
    {
        SessionConfig cache = SessionConfig.getInstance(this.appId);
        SessionConfig.applyName(name);
        if (DebugFlags.isEnabled(cache.logTag)) {
            PrefWriter.put(CacheKeys.spGlobalInfoKey, "name", name, cache.logTag);
        }
        cache.name = name;
        return this;
    }
}
