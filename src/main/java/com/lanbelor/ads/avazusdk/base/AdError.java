package com.lanbelor.ads.avazusdk.base;

/**
 * Why an Avazu ad failed.
 */
public class AdError {

    public static final int NO_FILL = 3;

    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
