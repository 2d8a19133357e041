package com.ap.x.t.openadsdk.utils;

/**
 * The exception is unchecked, so callers need not declare it.
 */
public final class Validator {
    /** Throws IllegalArgumentException with the message when the condition does not hold. */
    public static void check(boolean condition, String message) {
        if (!condition) {
            throw new IllegalArgumentException(message);
        }
    }
}
