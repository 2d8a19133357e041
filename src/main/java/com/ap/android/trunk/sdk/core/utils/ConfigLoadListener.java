/*
 * Config load outcomes: success with text, failure with cause, or up to date.
 */
package com.ap.android.trunk.sdk.core.utils;

public interface ConfigLoadListener {
    void loadConfigSuccess(String config);

    void loadConfigFail(String cause);

    void localConfigUpToDate();
}
