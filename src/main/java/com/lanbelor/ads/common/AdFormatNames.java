package com.lanbelor.ads.common;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The names of ad formats
 *
 */
public class AdFormatNames {
    /**
     * Public and mutable, and filled once when the class is initialised.
     */
    public static final Map<Integer, String> FORMAT_NAMES = new HashMap<>();

    static {
        FORMAT_NAMES.put(AdFormat.FORMAT_NONE, "none");
        FORMAT_NAMES.put(AdFormat.FORMAT_NATIVE, "native");
        FORMAT_NAMES.put(AdFormat.FORMAT_BANNER, "banner");
        FORMAT_NAMES.put(AdFormat.FORMAT_INTERSTITIAL, "interstitial");
        FORMAT_NAMES.put(AdFormat.FORMAT_REWARD_VIDEO, "reward_video");
        FORMAT_NAMES.put(AdFormat.FORMAT_MULTI, "multi");
        FORMAT_NAMES.put(AdFormat.FORMAT_FLOAT, "float");
    }

    /**
     * Get the name of a ad format by its value
     *
     * @param format The value represents an ad format
     * @return The name of the ad format
     */
    public static String getFormatName(@AdFormat int format) {
        // An unknown format, or an entry mapped to null or an empty string, gives "none". The
        // result is never null or empty.
        String name = FORMAT_NAMES.get(format);
        if (TextUtils.isEmpty(name)) {
            return "none";
        }
        return name;
    }
}
