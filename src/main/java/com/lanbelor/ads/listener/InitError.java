/*
 * Immutable error value for InitCallback.onError that pairs a numeric code with a message that is
 * never empty. Callers build it through the constructor, the create and createWithMessage
 * factories, or the shared NO_APP_KEY instance.
 */
package com.lanbelor.ads.listener;

import android.text.TextUtils;

public class InitError {
    public static final int ERROR_CODE_UNKNOWN = -1;
    public static final int ERROR_NO_APP_KEY_CODE = 1000;
    public static final InitError NO_APP_KEY = new InitError(ERROR_NO_APP_KEY_CODE, "No App Key");
    public static final String DEFAULT_MESSAGE = "unknown error";

    public final int errorCode;
    public final String errorMessage;

    public InitError(int errorCode, String errorMessage) {
        // A null or empty message becomes DEFAULT_MESSAGE, so new InitError(5, "") holds
        // errorMessage "unknown error".
        String message = TextUtils.isEmpty(errorMessage) ? DEFAULT_MESSAGE : errorMessage;
        this.errorCode = errorCode;
        this.errorMessage = message;
    }

    public static InitError create(int errorCode, String errorMessage) {
        return new InitError(errorCode, errorMessage);
    }

    /**
     * Uses ERROR_CODE_UNKNOWN (-1) as the code when the caller has only a message.
     */
    public static InitError createWithMessage(String errorMessage) {
        return new InitError(ERROR_CODE_UNKNOWN, errorMessage);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return "InitError{" +
                "errorCode=" + errorCode +
                ", errorMessage='" + errorMessage + '\'' +
                '}';
    }
}
