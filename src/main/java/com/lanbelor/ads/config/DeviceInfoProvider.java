/*
 * Collects device, app, SIM and identifier values into a string map of key/value parameters. The
 * constructor fills the values that stay fixed for the object's life. Each call to getAdInfoMap
 * overwrites the locale, network and identifier entries and hands back a separate copy. All
 * entries live in one shared concurrent map, so the latest call's values are what every later copy
 * sees.
 */
package com.lanbelor.ads.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.amber.lib.net.NetUtil;
import com.amber.lib.tools.ToolUtils;
import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.analytics.AnalyticsParams;
import com.lanbelor.ads.module.AdSizeHelper;
import com.lanbelor.ads.utils.AdvertisingIdManager;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DeviceInfoProvider {

    public Context context;
    /**
     * ConcurrentHashMap throws on null values, which is why most values are concatenated with ""
     * so that a null is stored as the text "null".
     */
    public ConcurrentHashMap<String, String> infoMap = new ConcurrentHashMap<>();

    public DeviceInfoProvider(Context context) {
        this.context = context;
        collectDeviceInfo();
    }

    /**
     * Runs only from the constructor, so these entries reflect the device and app as they were
     * when the provider was built.
     */
    private void collectDeviceInfo() {
        infoMap.put("ad_app_brand", Build.BRAND + "");
        infoMap.put("ad_app_model", Build.MODEL + "");
        infoMap.put("ad_app_os", Build.VERSION.RELEASE + "");
        infoMap.put("ad_app_os_i", String.valueOf(Build.VERSION.SDK_INT));
        infoMap.put("phone_width", String.valueOf(ToolUtils.getScreenWidth(context)));
        infoMap.put("phone_height", String.valueOf(ToolUtils.getScreenHeight(context)));
        infoMap.put("ad_app_pkg", context.getPackageName());
        infoMap.put("ad_app_ver", AnalyticsParams.getVersionName(context) + "");
        infoMap.put("ad_app_code", AnalyticsParams.getVersionCode(context) + "");
        int maxVersionCode = AdSizeHelper.getInstance().getMaxVersionCode();
        String sdkVersionName = "";
        try {
            // Reads AD_SDK_VERSION_NAME from the app's manifest meta-data; if the package lookup
            // throws, the empty default is kept.
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            sdkVersionName = ai.metaData.getString("AD_SDK_VERSION_NAME");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Bundle.getString returns null for a missing key, so a missing meta-data entry is stored
        // here as "null" rather than "".
        infoMap.put("sdk_version_name", sdkVersionName + "");
        infoMap.put("sdk_version_code", maxVersionCode + "");
        infoMap.put("first_open_time", String.valueOf(AmberAdSdk.getInstance().getFirstOpenTime()));

        // getSystemService can return null on devices without telephony, so each read is guarded
        // and any exception leaves the value null, which later becomes "-".
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String simCountryIso = null;
        String networkOperatorName = null;
        if (tm != null) {
            try {
                simCountryIso = tm.getSimCountryIso();
            } catch (Exception ignore) {
            }
            try {
                networkOperatorName = tm.getNetworkOperatorName();
            } catch (Exception ignore) {
            }
        }

        // "-" marks values the device could not provide
        String simCountryIsoValue = TextUtils.isEmpty(simCountryIso) ? "-" : simCountryIso;
        String networkOperatorNameValue = TextUtils.isEmpty(networkOperatorName) ? "-" : networkOperatorName;

        infoMap.put("sim_country_iso", simCountryIsoValue);
        infoMap.put("sim_operator_name", networkOperatorNameValue);
    }

    /**
     * Refreshes the values that can change while the app runs, then returns a HashMap copy so
     * callers can edit it without touching the shared map. For example, a default locale of en_US
     * stores ad_app_cc "US" and ad_app_lang "en_US".
     */
    public Map<String, String> getAdInfoMap() {
        infoMap.put("ad_app_cc", Locale.getDefault().getCountry() + "");
        infoMap.put("ad_app_lang", Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry());
        infoMap.put("ad_app_net_status", NetUtil.getNetworkType(context) + "");
        infoMap.put("ad_app_uid", AdvertisingIdManager.getDeviceId(context) + "");
        infoMap.put("firebase_device_id", AdvertisingIdManager.getInstanceId() + "");
        infoMap.put("lib_firebase_id", AdvertisingIdManager.getAdIdOrEmpty() + "");
        infoMap.put("lib_ad_id", AdvertisingIdManager.getAdvertisingId(context) + "");
        return new HashMap<>(infoMap);
    }
}
