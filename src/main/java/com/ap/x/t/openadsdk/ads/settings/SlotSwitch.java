package com.ap.x.t.openadsdk.ads.settings;

import com.ap.x.t.d.ads.SessionConfig;

/**
 * The SDK's request switch, which its remote switch (net.ConfigRequest) turns off.
 */
public final class SlotSwitch {
    /**
     * Ignores the slot id. Every slot follows the one remote flag.
     */
    public static boolean isAllowed(String slotId) {
        return SessionConfig.remoteEnabled;
    }
}
