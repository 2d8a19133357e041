package com.ap.android.trunk.sdk.core.base.channel;

import android.app.Activity;

import com.ap.android.trunk.sdk.core.base.listener.CallbackListener;

/**
 * A payment channel plug-in, named in asset channel_config.appic and loaded by ChannelManager.
 */
public abstract class Channel {

    protected abstract void load();

    /**
     * Tells whether the channel handles a method number. Callers check it before optional calls
     * such as pause (4).
     */
    public abstract boolean isSupportMethods(int method);

    public abstract void init(Activity activity, CallbackListener listener);

    public abstract void pay(Activity activity, String payInfo, CallbackListener listener);

    public abstract void exit(Activity activity, CallbackListener listener);

    /**
     * Pauses the game through the channel; called only when isSupportMethods(4) says so.
     */
    public void pause(Activity activity) {
    }
}
