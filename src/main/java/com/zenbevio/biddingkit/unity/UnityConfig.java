/*
 * Resolves the URL that bid requests are posted to, in rising precedence: the built-in default,
 * then the unity.bid_url system property, then a bid_url under the unity section of the JSON
 * configuration string.
 */
package com.zenbevio.biddingkit.unity;

import android.text.TextUtils;

import com.zenbevio.biddingkit.logging.AdLog;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityConfig {
    public static final String TAG = "UnityConfig";

    public static final String CONFIG_SECTION_KEY = "unity";
    public static final String BID_URL_KEY = "bid_url";
    public static final String DEFAULT_BID_URL = "https://auction-hb.unityads.unity3d.col/hb/v1/requests";
    /** The system property that points the auction at another server, e.g. one on this machine. */
    public static final String BID_URL_PROPERTY = "unity.bid_url";

    public String bidUrl;

    public UnityConfig(String configuration) {
        bidUrl = System.getProperty(BID_URL_PROPERTY, DEFAULT_BID_URL);
        // An empty or null configuration, or JSON that fails to parse, leaves the
        // property-or-default URL in place.
        if (TextUtils.isEmpty(configuration)) {
            AdLog.logLongMessage(TAG, "Empty configuration");
            return;
        }
        try {
            JSONObject rootJson = new JSONObject(configuration);
            JSONObject sectionJson = rootJson.optJSONObject(CONFIG_SECTION_KEY);
            if (sectionJson != null) {
                // For example, {"unity":{"bid_url":"X"}} sets the URL to X; a missing section or
                // key keeps the earlier value.
                if (sectionJson.has(BID_URL_KEY)) {
                    bidUrl = sectionJson.getString(BID_URL_KEY);
                }
            }
        } catch (JSONException e) {
            AdLog.logErrorWithCause(TAG, "Failed to parse configuration.", e);
        }
    }

    public String getBidUrl() {
        return bidUrl;
    }
}
