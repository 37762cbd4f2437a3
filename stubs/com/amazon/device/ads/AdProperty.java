// Stand-in for Amazon Publisher Services (com.amazon.android:aps-sdk is not served here): the names the app's
// com.amazon.device.ads files and its Amazon adapter use, with only the members they call; no bid or ad is ever served.
package com.amazon.device.ads;

import org.json.JSONException;
import org.json.JSONObject;

/** A named property that a rich-media command applies to an ad. */
public abstract class AdProperty {
    protected AdProperty(String name) {
    }

    public abstract void apply(JSONObject adResponse) throws JSONException;
}
