/*
 * Builds MultiProvider's content URI from the app's package name, once, when the class loads.
 */
package com.ap.x.t.openadsdk.provider;

import com.ap.android.trunk.sdk.core.utils.ContextHolder;

/**
 * The SDK's content provider (MultiProvider): "<package>.x_t.provider".
 */
public final class ProviderConfig {
    public static final String baseUri = "content://" + ContextHolder.getApplication().getPackageName() + ".x_t.provider";
}
