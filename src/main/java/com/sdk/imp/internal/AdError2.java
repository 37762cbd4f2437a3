package com.sdk.imp.internal;

/**
 * Why an ad request failed.
 */
public class AdError2 {
    public static final int NETWORK_ERROR = 130;
    public static final int PARSE_ERROR = 131;
    public static final int NO_FILL = 132;

    public final int code;
    public final String message;

    public AdError2(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
