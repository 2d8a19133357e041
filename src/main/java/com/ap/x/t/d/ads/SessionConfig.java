package com.ap.x.t.d.ads;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;

/**
 * The SDK's state: one session per tag (app id, name, paid flag, the network types on which apps
 * download directly), the app id and name applied last, which the SDK's requests carry, and the
 * SDK-wide switches.
 */
public final class SessionConfig {
    /**
     * Sessions are made per tag on first request and are never removed.
     */
    private static final Map<String, SessionConfig> sessions = new HashMap<>();
    /**
     * Process-wide, not per session: applyAppId and applyName change what every store's requests
     * carry.
     */
    public static volatile String currentAppId;
    static volatile String currentName;
    /** Off when the SDK's remote switch (net.ConfigRequest) answers empty. */
    public static volatile boolean remoteEnabled = true;
    public static volatile String deviceId = "";
    /** 0 leaves the device's storage out of what the SDK reports. */
    public static volatile int deviceInfoFlag = 1;

    public final String logTag;
    public String appId;
    public String name;
    public boolean paid;
    /**
     * Keeps insertion order and no duplicates; adding a type twice keeps one entry.
     */
    public final Collection<Integer> networkStates = new LinkedHashSet<>();

    private SessionConfig(String tag) {
        logTag = tag;
    }

    /**
     * The same tag gives the same instance. The lock guards the map only, not the session's
     * fields.
     */
    public static synchronized SessionConfig getInstance(String tag) {
        SessionConfig session = sessions.get(tag);
        if (session == null) {
            session = new SessionConfig(tag);
            sessions.put(tag, session);
        }
        return session;
    }

    public static void applyAppId(String appId) {
        currentAppId = appId;
    }

    public static void applyName(String name) {
        currentName = name;
    }

    public String getAppId() {
        return appId;
    }
}
