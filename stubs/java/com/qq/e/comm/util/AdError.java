// Stand-in for the GDT ad SDK (com.qq.e; no registry serves it, its ad service is not rebuilt): why
// an ad did not come.
package com.qq.e.comm.util;

public class AdError {
    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    /** The SDK's answer to a request without a placement: it has no ad for it. */
    public static AdError noAd(String posId) {
        return new AdError(5004, "no ad for placement '" + posId + "'");
    }
}
