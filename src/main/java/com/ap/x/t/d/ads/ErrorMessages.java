/*
 * Turns a loader error code into its message text.
 */
package com.ap.x.t.d.ads;

/**
 * The messages of the loaders' error codes.
 */
public final class ErrorMessages {
    public static final int BAD_ANSWER = -2;
    public static final int NO_AD = -3;
    public static final int TIMEOUT = -5;

    public static String forCode(int code) {
        switch (code) {
            case BAD_ANSWER:
                return "ad answer invalid";
            case NO_AD:
                return "no ad";
            // -4 has a message but no named constant.
            case -4:
                return "no ad of this type";
            case TIMEOUT:
                return "load timeout";
            // Codes without a message, such as -1, come back as "error -1".
            default:
                return "error " + code;
        }
    }
}
