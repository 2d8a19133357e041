package com.ap.android.trunk.sdk.core.base.channel;

import com.ap.android.trunk.sdk.core.utils.LogUtils;

/**
 * What channel_config.appic says of the channel plug-in.
 */
public class ChannelConfig {
    private static final String TAG = "ChannelConfig";

    public String channelName;
    public String className;
    public String description;
    public String version;

    /**
     * Instantiates className; null when it cannot be loaded.
     */
    public Channel createChannel() {
        try {
            // Needs a Channel subclass with a public no-argument constructor. A null className, a
            // missing class or a wrong type all end in the catch.
            return (Channel) Class.forName(className).newInstance();
        } catch (Exception e) {
            LogUtils.w(TAG, e.toString());
            return null;
        }
    }
}
