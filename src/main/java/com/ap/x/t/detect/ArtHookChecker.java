package com.ap.x.t.detect;

import java.util.ArrayList;

/**
 * Hooked framework methods on ART. An ART hook swaps a method's entry point, which Java cannot see,
 * so no method is reported.
 */
final class ArtHookChecker {
    private static final ArtHookChecker instance = new ArtHookChecker();

    static ArtHookChecker getInstance() {
        return instance;
    }

    /**
     * Returns a new empty list on each call, so a caller may add to it without affecting any other
     * caller.
     */
    ArrayList<String> getHookedApis() {
        return new ArrayList<>();
    }
}
