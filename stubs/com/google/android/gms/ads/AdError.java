// Stand-in for Google Mobile Ads (AdMob, play-services-ads 20+), which is not served here: only the members the app calls; no ad is ever served.
package com.google.android.gms.ads;

public class AdError {
    private final int code;
    private final String message;

    public AdError(int code, String message) {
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
