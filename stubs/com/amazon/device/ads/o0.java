// Stand-in for Amazon Publisher Services (com.amazon.android:aps-sdk is not served here): the names the app's
// com.amazon.device.ads files and its Amazon adapter use, with only the members they call; no bid or ad is ever served.
// o0 is an ad error (minified name kept as the app calls it): b() its code, c() its message.
package com.amazon.device.ads;

public final class o0 {
    public enum ErrorCode {
        NO_FILL
    }

    private final ErrorCode code;
    private final String message;

    public o0(ErrorCode code, String message) {
        this.code = code;
        this.message = message;
    }

    public ErrorCode b() {
        return code;
    }

    public String c() {
        return message;
    }
}
