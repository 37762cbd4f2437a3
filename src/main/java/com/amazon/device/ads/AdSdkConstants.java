/*
 * Holds the ad SDK's shared values: host names, URL prefixes and paths, custom-event and consent
 * key names, status codes, timeouts and millisecond durations. The class has no methods, so
 * callers read the fields directly. Every field is public static and final except the AAX_US_HOST,
 * AAX_HOST and S_HOST strings, which any code can reassign at runtime.
 */
package com.amazon.device.ads;

import java.util.Arrays;
import java.util.List;

public class AdSdkConstants {

    public static final int MAX_AD_COUNT = 100;
    public static final String GPS_AVAILABLE_KEY = "gps-available";
    public static final String AD_TRACKING_KEY = "ad-tracking";

    // Hosts
    public static final String HTTPS_PREFIX = "https://";
    /**
     * Host strings carry no scheme, and only C_AMAZON_HOST_PREFIX and CDN_HOST end in '/'.
     * Constants ending in _PATH start with '/' except SERVER_HOST_PATH and OMSDK_RESOURCES_PATH,
     * so CDN_HOST followed by OMSDK_RESOURCES_PATH still has a single slash between them.
     */
    public static final String HTTP_PREFIX = "http://";

    public static final String MADS_HOST = "mads.amazon-adsystem.com";
    public static final String GET_CONFIG_PATH = "/msdk/getConfig";

    public static final String API_PATH = "/api3";
    public static final String C_AMAZON_HOST_PREFIX = "c.amazon-adsystem.com/";

    /**
     * Both this and LOAD_TIMEOUT_MS are 9999 ms, one millisecond under ten seconds.
     */
    public static final int MAX_TIMEOUT_MS = 9999;
    public static final int LOAD_TIMEOUT_MS = 9999;
    public static final int NO_ERROR_CODE = 0;

    public static final String CUSTOM_EVENT_ADAPTER_VERSION_KEY = "amazon_custom_event_adapter_version";
    public static final String CUSTOM_EVENT_SLOT_UUID_KEY = "amazon_custom_event_slot_uuid";
    public static final String CUSTOM_EVENT_SLOT_GROUP_KEY = "amazon_custom_event_slot_group";
    public static final String CUSTOM_EVENT_WIDTH_KEY = "amazon_custom_event_width";
    public static final String CUSTOM_EVENT_HEIGHT_KEY = "amazon_custom_event_height";
    public static final String CUSTOM_EVENT_REQUEST_ID_KEY = "amazon_custom_event_request_id";
    public static final String CUSTOM_EVENT_IS_VIDEO_KEY = "amazon_custom_event_is_video";

    public static final String API_VERSION = "2.0";
    public static final int MAX_RETRIES = 8;
    public static final String DISTRIBUTION_KEY = "distribution";
    public static final String DISTRIBUTION_MARKER_FILE = "aps_distribution_marker.json";

    public static final String WIFI_CONNECTION_TYPE = "Wifi";
    public static final String DEFAULT_VALUE_ZERO = "0";

    public static final String DEFAULT_PLATFORM_CODE = "13";

    /**
     * The three status codes are distinct from each other and from NO_ERROR_CODE's 0.
     */
    public static final int STATUS_OK_CODE = 1;
    public static final int STATUS_ERROR_CODE = 2;
    public static final int STATUS_RETRY_CODE = 3;

    public static final int TYPE_DEFAULT = 1;

    //Consents
    public static final String IAB_SUBJECT_TO_GDPR_KEY = "IABConsent_SubjectToGDPR";
    /**
     * Two key families are defined, IABConsent_ and IABTCF_, and each has a GDPR-applies key and a
     * consent-string key.
     */
    public static final String IAB_CONSENT_STRING_KEY = "IABConsent_ConsentString";
    public static final String IABTCF_GDPR_APPLIES_KEY = "IABTCF_gdprApplies";
    public static final String IABTCF_TC_STRING_KEY = "IABTCF_TCString";

    public static final String SDK_NAME = "Amazon DTB Ads API";
    /**
     * Arrays.asList gives a fixed-size list: set works, but add or remove throws
     * UnsupportedOperationException, and the final modifier does not stop element changes.
     */
    public static final List<String> RESPONSE_KEYS =
            Arrays.asList("status", "errorCode", "instrPixelURL");
    public static final String PLATFORM_NAME = "aps-android";
    public static final String MEDIATION_NAME_KEY = "mediationName";
    public static final String SDK_VERSION = "9.5.5";

    //Conversion Constants
    public static final long THIRTY_DAYS_MS = 2592000000L;
    /**
     * Durations are in milliseconds. A day is 24 × 60 × 60 × 1000 = 86,400,000, and two days are
     * 172,800,000. THIRTY_DAYS_MS is 30 × 86,400,000 = 2,592,000,000, which is above
     * Integer.MAX_VALUE (2,147,483,647), so it needs long and the L suffix.
     */
    public static final long TWO_DAYS_MS = 172800000L;
    public static final long ONE_DAY_MS = 86400000L;
    /**
     * Both literals are constants, so the concatenation is folded at compile time. The second part
     * begins with a space so the words stay separated.
     */
    public static final String NOT_INITIALIZED_MESSAGE = "mDTB was not initialized, please use" +
            " AdRegistration.getInstance(...) before using other SDK calls";
    /**
     * 5 × 60,000 = 300,000 fits an int, yet this one is long while SHORT_TIMEOUT_MS and
     * ONE_MINUTE_MS are int.
     */
    public static final long FIVE_MINUTES_MS = 300000L;
    public static final int SHORT_TIMEOUT_MS = 5000;
    public static final int ONE_MINUTE_MS = 60000;

    /**
     * These three hosts are not final, so assignments anywhere change what later readers see.
     */
    public static String AAX_US_HOST = "aax-us.amazon-adsystem.com";
    public static String AAX_HOST = "aax.amazon-adsystem.com";
    public static String S_HOST = "s.amazon-adsystem.com";
    /**
     * This literal equals S_HOST plus API_PATH without the slash, but it is fixed text and does
     * not follow a reassigned S_HOST.
     */
    public static final String SERVER_HOST_PATH   = "s.amazon-adsystem.com/api3";
    public static final String UPDATE_DEV_INFO_PATH = "/update_dev_info";
    public static final String GENERATE_DID_PATH = "/generate_did";
    public static final String PING_PATH = "/ping";

    public static final String MSDK_ADS_PATH = "/e/msdk/ads";
    public static final String VSDK_ADS_PATH = "/e/vsdk/ads";

    //Misc
    public static final String AMAZON_MOBILE_LABEL = "amazonmobile";
    public static final String AMAZON_ID_PREFIX = "Amazon1";

    public static final String CDN_HOST = "dcqi4aodgg8tv.cloudfront.net/";
    public static final String OMSDK_RESOURCES_PATH = "resources/omsdk/";
    /**
     * The version uses underscores rather than dots.
     */
    public static final String OMSDK_VERSION = "1_3_28";

    public static final String OMID_PARTNER_NAME_KEY = "omidPartnerName";
    public static final String OMID_PARTNER_VERSION_KEY = "omidPartnerVersion";
}
