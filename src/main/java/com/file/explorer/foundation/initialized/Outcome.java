/*
 * An immutable pair of an integer status code and an optional error, with factories for the fixed
 * success and failure forms.
 */
package com.file.explorer.foundation.initialized;

public final class Outcome {

    public static final int SUCCESS_CODE = 1;
    public static final int FAILURE_CODE = -1;

    public final int code;
    public final Throwable error;

    public Outcome(int code, Throwable error) {
        this.code = code;
        this.error = error;
    }

    public static Outcome of(final int resultCode, final Throwable error) {
        return new Outcome(resultCode, error);
    }

    public static Outcome failure(Throwable error) {
        return new Outcome(FAILURE_CODE, error);
    }

    public static Outcome success() {
        return new Outcome(SUCCESS_CODE, null);
    }

    /**
     * Success needs both SUCCESS_CODE and a null error, so of(1, someError) still counts as a
     * failure.
     */
    public final boolean isSuccess() {
        return error == null && code == SUCCESS_CODE;
    }
}
