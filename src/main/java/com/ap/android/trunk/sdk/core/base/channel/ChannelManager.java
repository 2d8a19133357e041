/*
 * Reads one channel description from the asset channel_config.appic into a lazily created
 * process-wide singleton and, on request, builds and starts the channel it describes. init must
 * run first: it parses the file once, getInstance returns what init stored, and load turns the
 * parsed config into a Channel that getChannel then returns. A missing, empty or malformed file
 * leaves the config null, so load does nothing and getChannelName returns an empty string.
 */
package com.ap.android.trunk.sdk.core.base.channel;

import android.content.Context;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.ap.android.trunk.sdk.core.utils.LogUtils;
import com.ap.android.trunk.sdk.core.utils.Tools;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class ChannelManager {

    private static String TAG = "CHANNEL_MANAGER";
    private ChannelConfig bean;
    private Channel channel = null;
    /**
     * volatile so the double-checked locking in init never lets another thread see a half-built
     * instance.
     */
    private static volatile ChannelManager instance;
    private static final String CHANNEL_CONFIG = "channel_config.appic";

    /**
     * Only the first call's context is used; later calls return the existing instance and ignore
     * their argument.
     */
    public static ChannelManager init(Context context) {
        if (instance == null) {
            synchronized (ChannelManager.class) {
                if (instance == null) {
                    instance = new ChannelManager(context);
                }
            }
        }
        return instance;
    }

    private ChannelManager(Context context) {
        parserConfig(context, CHANNEL_CONFIG);
    }

    private void parserConfig(Context context, String configName) {
        String assetsString = Tools.readAssetsFile(context, configName);
        if (TextUtils.isEmpty(assetsString)) {
            LogUtils.i(TAG, CHANNEL_CONFIG + " context is empty.");
            return;
        }
        LogUtils.v(TAG, "channel config content : " + assetsString);
        try {
            JSONObject jsonObject = new JSONObject(assetsString);
            bean = newConfigBean(jsonObject);
        } catch (JSONException ex) {
            LogUtils.w(TAG, ex.toString());
        }
    }

    /**
     * optString yields an empty string for any missing key, so a partial JSON object still gives a
     * config with no null fields.
     */
    private static ChannelConfig newConfigBean(JSONObject jsonObject) {
        ChannelConfig config = new ChannelConfig();
        config.channelName = jsonObject.optString("channel_name");
        config.className = jsonObject.optString("class_name");
        config.description = jsonObject.optString("description");
        config.version = jsonObject.optString("version");
        return config;
    }

    public void load() {
        if (bean == null) {
            return;
        }
        Channel channel = bean.createChannel();
        if (channel != null) {
            // The channel is stored only after its load returns, so getChannel stays null while
            // loading and whenever createChannel returns null.
            channel.load();
            this.channel = channel;
        }

    }

    /**
     * Returns null until init has run.
     */
    public static ChannelManager getInstance() {
        return instance;
    }

    public static boolean exists(Context context) {
        return Tools.exists(context, CHANNEL_CONFIG);
    }

    public Channel getChannel() {
        return this.channel;
    }

    public String getChannelName() {
        return bean == null ? "" : bean.channelName;
    }


}
