/*
 * Outcome of Channel init, pay and exit: success, or failure with code and message.
 */
package com.ap.android.trunk.sdk.core.base.listener;

public interface CallbackListener {
    void onSuccess();

    void onFailure(int code, String msg);
}
