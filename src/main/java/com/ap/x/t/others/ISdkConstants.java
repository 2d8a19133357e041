package com.ap.x.t.others;

/**
 * Fields of an interface are implicitly public, static and final.
 */
public interface ISdkConstants {
    /** The session the host's ads load in. */
    String DEFAULT_SDK_TAG = "default";
}
