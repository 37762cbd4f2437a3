// Stand-in for Amazon Publisher Services (com.amazon.android:aps-sdk is not served here): the names the app's
// com.amazon.device.ads files and its Amazon adapter use, with only the members they call; no bid or ad is ever served.
// m3 is the base of a rich-media command (minified name kept as the app calls it).
package com.amazon.device.ads;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class m3 {
    /** The command's name. */
    public abstract String c();

    /** Runs the command with the ad's properties, reporting to the ad controller. */
    public abstract void a(JSONObject adProperties, g1 adCallback) throws JSONException;
}
