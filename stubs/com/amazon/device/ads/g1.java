// Stand-in for Amazon Publisher Services (com.amazon.android:aps-sdk is not served here): the names the app's
// com.amazon.device.ads files and its Amazon adapter use, with only the members they call; no bid or ad is ever served.
// g1 is the ad controller that a rich-media command reports to (minified name kept as the app calls it).
package com.amazon.device.ads;

import org.json.JSONObject;

public interface g1 {
    void l(JSONObject properties);
}
