/*
 * Configures ad loading through chainable setters that each return an AdConfigurator, and
 * createSession turns a Context into an AdLoader.
 */
package com.ap.x.t.openadsdk;

import android.content.Context;

public interface AdConfigurator {

    @Deprecated
    AdConfigurator withTag(String id);

    @Deprecated
    AdConfigurator withDefaults();

    @Deprecated
    AdConfigurator withFlags(int... flags);

    AdLoader createSession(Context context);

    @Deprecated
    AdConfigurator withName(String packageName);
}
