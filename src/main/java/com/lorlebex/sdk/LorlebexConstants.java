/*
 * Shared constant values for the scanning SDK: preference key names, verdict status codes, time
 * and size limits, broadcast action and extra names, local file names, response message keys, and
 * label and description pairs in two languages. It holds no logic.
 */
package com.lorlebex.sdk;

public class LorlebexConstants {

    public static final String PREF_URL_MAX = "url_max";

    public static final String PREF_EXTRA_INFO_FIELD = "extra_info_field";

    public static final String PREF_EXTRA_INFO_SENT = "extra_info_sent";

    public static final String PREF_CLIENT_REGION = "client_region";

    /**
     * Verdict codes rise with severity from 0 to 2, and -1 lies outside that range for an unknown
     * result.
     */
    public static final int STATUS_SAFE = 0;
    public static final int STATUS_SUSPICIOUS = 1;
    public static final int STATUS_MALICIOUS = 2;
    public static final int STATUS_UNKNOWN = -1;

    /**
     * Fifteen minutes: 15 × 1000 × 60 = 900,000 ms.
     */
    public static final int SCAN_INTERVAL_MS = 15 * 1000 * 60;

    public static final String PREF_INTEREST_LIST = "interest_list";

    public static final String ACTION_REAL_TIME_SCAN = "com.lorlebex.cloudscan.REAL_TIME_SCAN";
    public static final String EXTRA_REAL_SCAN_RESULT = "RealScanResult";
    public static final String EXTRA_APP_ID = "AppId";

    public static final String ACTION_SAFE_WIFI = "com.lorlebex.cloudscan.SAFE_WIFI";
    public static final String EXTRA_SAFE_WIFI_RESULT = "SafeWifiResult";
    /**
     * The same "AppId" string as EXTRA_APP_ID, so both broadcasts carry the app id under one extra
     * name.
     */
    public static final String EXTRA_WIFI_APP_ID = "AppId";


    public static final String ENCODED_VALUE = "z7q!r%@cr[6\\rbz76(r^)9ee)9}$gkect-uvcpfctf-cpvkxktwu-vguv-hkng!$j+j*";

    /**
     * 100 × 1024 × 1024 = 104,857,600 bytes, i.e. 100 MiB.
     */
    public static final long SIZE_LIMIT_BYTES = 104857600L;

    public static final String CATEGORY_MALWARE = "malware";
    public static final String CATEGORY_WHITELIST = "whitelist";

    /**
     * Both file names share the same numeric infix. Concatenating a string literal with an int
     * literal is folded at compile time, so these are constant strings.
     */
    public static final String LOCAL_DB_FILE_NAME = "v1_ldb_" + 1562114162 + ".bin";

    public static final String CACHE_FILE_NAME = "v1_bc_" + 1562114162 + ".bin";

    public static final String PREF_DESC_VERSION = "desc_version";
    public static final String PREF_DESC_CONTENT = "desc_content";

    public static final String EMPTY_STRING = "";
    public static final String LOG_TAG = "TL";

    // common info
    public static final String WEB_FILTERING_URL = "http://sla-intl.lorlebex.com/v2/webfiltering";
    public static final String KEY_MSG_ID = "msgid";
    public static final String KEY_SUCCESS = "success";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_RESULTS = "results";

    public static final String MSG_200 = "msg_200";
    public static final String MSG_404 = "msg_404";
    /**
     * 3 × 60 × 60 × 1000 = 10,800,000 ms, well within int range.
     */
    public static final int INTERVAL_3_HOURS_MS = 3 * 60 * 60 * 1000;
    public static final String MSG_403 = "msg_403";
    public static final int RESPONSE_LIMIT = 300;
    public static final String MSG_402 = "msg_402";
    public static final String MSG_412 = "msg_412";
    public static final String MSG_401 = "msg_401";
    public static final String MSG_201 = "msg_201";
    public static final String MSG_202 = "msg_202";
    public static final String MSG_8010 = "msg_8010";
    public static final String MSG_801X = "msg_801x";
    public static final String PREFS_NAME = "lorlebex_cloudscan_sdk_shared_pref";
    public static final String PREF_CLIENT_TOKEN = "client_token";
    public static final String PREF_CONNECTION_TIMEOUT = "client_connection_timeout";
    public static final String PREF_SOCKET_TIMEOUT = "client_socket_timeout";
    public static final String PREF_CLIENT_DEVICE_ID = "client_device_id";

    public static final String PREF_SDK_INFO_API_VERSION = "sdk_info_api_version";
    /**
     * Stored as a string rather than an int, as the value for the PREF_SDK_INFO_API_VERSION key.
     */
    public static final String SDK_INFO_API_VERSION_VALUE = "5";

    public static final String PREF_HOST_URL = "host_url";
    public static final String PREF_KEY_EXPIRE = "key_expire";
    public static final String PREF_SDK_INFO_EXPIRE = "sdk_info_expire";

    /**
     * Each label and description array holds two entries, Chinese text at index 0 and English text
     * at index 1, so callers pick a language by index.
     */
    public static final String[] LABELS_BENIGN = new String[]{"良性", "Android.Benign"};
    public static final String[] DESCRIPTIONS_UNWANTED = new String[]{"应用可能包含收集用户信息, 扰人广告或引诱付费等行为", "This app may contain various unwanted behaviors"};
    public static final String[] DESCRIPTIONS_MALWARE = new String[]{"应用可能包含恶意代码, 例如文件或系统损坏或开启后门", "This app could cause multiple issues like files and system damages or creates backdoor"};
    public static final String[] DESCRIPTIONS_NO_FAMILY = new String[]{"暂无描述", "No description for this family"};


    public static final String[] LABELS_NORMAL = new String[]{"正常", "Benign"};
    public static final String[] LABELS_ROGUE = new String[]{"流氓行为", "Rogue"};
    public static final String[] LABELS_ROGUE_ALT = new String[]{"流氓行为", "Rogue"};
    public static final String[] DESCRIPTIONS_UNKNOWN = new String[]{"暂无描述", "Unknown"};
}
