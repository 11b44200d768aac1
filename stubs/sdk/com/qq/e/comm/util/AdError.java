package com.qq.e.comm.util;

/**
 * Stand-in for the GDT ad SDK's AdError, written from this project's callers only.
 */
public class AdError {
    /** Code the GDT stand-ins answer with while StubSwitch.gdtNoAd is set. */
    public static final int NO_AD_CODE = 5004;

    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    /** The "no ad" answer. */
    public static AdError noAd() {
        return new AdError(NO_AD_CODE, "no ad");
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
