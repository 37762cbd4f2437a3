/*
 * Builds the app and device parameters attached to every ad analytics event. getCommonParams
 * computes them once into a static cache and gives each caller its own copy, so callers can add
 * keys without touching the cache. Values read there, network type included, stay at their
 * first-read value for the life of the process. getGlobalParams re-reads a smaller set, including
 * network type, on every call.
 */
package com.lanbelor.ads.analytics;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.amber.lib.config.GlobalConfig;
import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.module.AdSizeHelper;
import com.lanbelor.ads.utils.AdvertisingIdManager;
import com.lanbelor.ads.utils.NetworkTypes;

import java.util.HashMap;
import java.util.Locale;

/**
 * 一些可变参数（需要实时获取）应该放在{@link #getGlobalParams()}，这里的参数会被缓存
 */
public class AnalyticsParams {

    /**
     * AdEventReporter writes the same key as a literal when it stamps each event.
     */
    public static final String AD_UNIQUE_ID = "ad_unique_id";
    public static final String AD_APP_VER = "ad_app_ver";
    public static final String AD_APP_CODE = "ad_app_code";
    public static final String AD_APP_PKG = "ad_app_pkg";
    public static final String AD_APP_CC = "ad_app_cc";
    public static final String AD_APP_LANG = "ad_app_lang";
    public static final String AD_APP_BRAND = "ad_app_brand";
    public static final String AD_APP_NET_STATUS = "ad_app_net_status";
    public static final String AD_APP_MODEL = "ad_app_model";
    public static final String FIRST_OPEN_TIME = "first_open_time";
    public static final String AD_APP_OS = "ad_app_os";
    public static final String AD_APP_OS_I = "ad_app_os_i";
    public static final String AD_APP_NEW_UID = "ad_app_new_uid";
    public static final String AD_APP_FIREBASE_DEVICE_ID = "ad_app_firebase_device_id";

    /**
     * 是否使用带缓存的请求方式
     */
    public static final String I_USING_CACHE = "i_using_cache";
    /**
     * 是否使用缓存的广告
     */
    public static final String N_USING_CACHE = "n_using_cache";

    /**
     * 广告入口页面是否存活
     */
    public static final String AD_PAGE_ALIVE = "ad_page_alive";

    /**
     * 配置id
     */
    public static final String AD_CONFIG = "ad_config";

    /**
     * 埋点事件发生的客户端时间
     */
    public static final String AD_EVENT_TIME = "ad_event_time";

    public static final String AD_PLATFORM = "ad_platform";
    /**
     * 从请求到填充的耗时
     */
    public static final String AD_RE_TIME = "ad_re_time";
    /**
     * 从填充到当前事件的耗时
     */
    public static final String AD_TO_FILLED_TIME = "ad_to_filled_time";
    /**
     * 广告加载失败的时候返回的失败原因
     */
    public static final String AD_ERR_MSG = "ad_err_msg";

    /**
     * Milliseconds from impression to click, and from click to the return reported by
     * reportReturnClick.
     */
    public static final String CLICK_FOR_IMP_TIME = "click_for_imp_time";
    public static final String RETURN_FOR_CLICK_TIME = "return_for_click_time";

    /**
     * 加载方式
     */
    public static final String AD_LOAD_METHOD = "ad_load_method";

    /**
     * Placement keys that AdEventReporter.putCommonFields overwrites on each event copy.
     */
    public static final String AD_UNIT_ID = "ad_unit_id";
    public static final String AD_SDK_APP_ID = "ad_sdk_app_id";
    public static final String AD_PLACEMENT_ID = "ad_placement_id";
    public static final String AD_AMBER_APP_ID = "ad_amber_app_id";
    public static final String AD_STEP = "ad_step";

    /**
     * Null until the first getCommonParams call, which fills it from that caller's context;
     * nothing in this class clears it.
     */
    public static HashMap<String, String> paramCache;

    /**
     * Synchronized so concurrent first callers cannot build the cache twice or read it
     * half-filled.
     */
    public static synchronized HashMap<String, String> getCommonParams(Context mContext) {
        if (paramCache == null) {
            paramCache = new HashMap<>();

            paramCache.put(AD_APP_PKG, mContext.getPackageName());
            paramCache.put(AD_APP_CODE, getVersionCode(mContext));
            paramCache.put(AD_APP_VER, getVersionName(mContext));
            paramCache.put(AD_APP_CC, Locale.getDefault().getCountry());
            paramCache.put(FIRST_OPEN_TIME, String.valueOf(AmberAdSdk.getInstance().getFirstOpenTime()));
            paramCache.put(AD_APP_NEW_UID, AdvertisingIdManager.getDeviceId(mContext));
            String language = Locale.getDefault().getLanguage();
            // Joins language and country, e.g. language "en" and country "US" give "en_US".
            paramCache.put(AD_APP_LANG, language + "_" + Locale.getDefault().getCountry());
            paramCache.put(AD_APP_BRAND, Build.BRAND);
            paramCache.put(AD_APP_NET_STATUS, NetworkTypes.getNetworkTypeName(mContext));
            paramCache.put(AD_APP_MODEL, Build.MODEL);
            paramCache.put(AD_APP_OS, Build.VERSION.RELEASE);
            paramCache.put(AD_APP_OS_I, String.valueOf(Build.VERSION.SDK_INT));
            paramCache.put(AD_APP_FIREBASE_DEVICE_ID, AdvertisingIdManager.getInstanceId());
            paramCache.put("lib_firebase_id", AdvertisingIdManager.getAdIdOrEmpty());
            paramCache.put("lib_ad_id", AdvertisingIdManager.getAdvertisingId(mContext));

            // Stays empty if the package lookup throws, so the key is still present.
            String adSdkVersionName = "";
            try {
                ApplicationInfo appInfo = mContext.getPackageManager()
                        .getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
                // Reads the AD_SDK_VERSION_NAME entry from the app manifest's meta-data;
                // Bundle.getString yields null when the entry is absent.
                adSdkVersionName = appInfo.metaData.getString("AD_SDK_VERSION_NAME");
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            paramCache.put("sdk_version_name", adSdkVersionName);
            paramCache.put("sdk_version_code", AdSizeHelper.getInstance().getMaxVersionCodeString());
        }
        // Returns a copy so a caller's puts and clears never leak into the shared cache.
        return new HashMap<String, String>(paramCache);
    }

    /**
     * Reads the app's own package info and returns its integer version code as decimal text, e.g.
     * 42 becomes "42".
     */
    public static String getVersionCode(Context mContext) {
        PackageManager pm = mContext.getPackageManager();
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(mContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return String.valueOf(pi.versionCode);
    }

    /**
     * String.valueOf turns a null version name into the text "null".
     */
    public static String getVersionName(Context mContext) {
        PackageManager pm = mContext.getPackageManager();
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(mContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return String.valueOf(pi.versionName);
    }

    /**
     * 全局实时参数获取一下，方便使用
     */
    public static HashMap<String, String> getGlobalParams() {
        // Builds a fresh map from the global context on each call, so network status reflects the
        // moment of the call rather than the cached first read.
        Context context = GlobalConfig.getInstance().getGlobalContext();
        HashMap<String, String> paramsMap = new HashMap<>();
        //版本号
        final String versionCode = getVersionCode(context);
        paramsMap.put(AD_APP_CODE, versionCode);
        //版本名
        final String versionName = getVersionName(context);
        paramsMap.put(AD_APP_VER, versionName);
        //首次打开时间
        paramsMap.put(FIRST_OPEN_TIME, String.valueOf(AmberAdSdk.getInstance().getFirstOpenTime()));
        //uid
        final String uid = AdvertisingIdManager.getDeviceId(context);
        paramsMap.put(AD_APP_NEW_UID, uid);
        //网络状态，这是实时的
        paramsMap.put(AD_APP_NET_STATUS, NetworkTypes.getNetworkTypeName(context));
        final String fireBaseID = AdvertisingIdManager.getInstanceId();
        paramsMap.put(AD_APP_FIREBASE_DEVICE_ID, fireBaseID);
        paramsMap.put("lib_ad_id", AdvertisingIdManager.getAdvertisingId(context));
        return paramsMap;
    }

}
