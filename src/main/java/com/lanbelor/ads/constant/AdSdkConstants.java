/*
 * Shared constant values for the library: a config file name, URI scheme strings, a key and action
 * string for flow data, a language code, a timeout in milliseconds, numeric defaults and status or
 * error labels. The class holds no state or logic, so every value is fixed at compile time.
 */
package com.lanbelor.ads.constant;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class AdSdkConstants {

    public static final String EMPTY = "";

    public static final String CONFIG_FILE_NAME = "amber_ad_sdk.json";

    public static final String SCHEME_HTTP = "http";
    public static final String SCHEME_HTTPS = "https";
    public static final String SCHEME_MARKET = "market";

    public static final String FLOW_DATA_KEY = "key_flow_data";
    public static final String FLOW_BROADCAST_ACTION = "flow_broadcast_identifier";
    public static final String LANGUAGE_EN = "en";

    public static final String TEST_API_NAME = "amber_avazu_api_test";

    public static final long TIMEOUT_MS = 15000L;
    /**
     * The ad data was never updated.
     */
    public static final long DEFAULT_UPDATE_AD_DATA_TIME = 0L;
    public static final Long ZERO_LONG = 0L;
    public static final int MAX_COUNT = 50;
    public static final String STATUS_OK = "OK";
    /**
     * TestForceConfig.getForceLoadSuccess2Failure compares its text against this value, so only
     * the exact string "1" turns that flag on.
     */
    public static final String VALUE_ONE = "1";

    public static final String ALL_FAILURES = "All_Failures";

    public static final String ERROR_TIMEOUT = "error_timeout";
}
