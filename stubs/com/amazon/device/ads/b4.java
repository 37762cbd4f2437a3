// Stand-in for Amazon Publisher Services (com.amazon.android:aps-sdk is not served here): the names the app's
// com.amazon.device.ads files and its Amazon adapter use, with only the members they call; no bid or ad is ever served.
// b4 holds static helpers (minified name kept as the app calls it).
package com.amazon.device.ads;

import org.json.JSONException;
import org.json.JSONObject;

public final class b4 {
    private b4() {
    }

    /** A copy of an ad's properties, for a command to hand on. */
    public static JSONObject b(JSONObject adProperties) throws JSONException {
        return new JSONObject(adProperties.toString());
    }

    /** The price point of a bid response; no bid is ever made, so there is none. */
    public static String e(m1 response) {
        return null;
    }

    /** The bid info of a bid response; no bid is ever made, so there is none. */
    public static String c(m1 response) {
        return null;
    }
}
