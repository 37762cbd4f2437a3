// Stand-in for the maker's com.amber.lib DeviceId (library not served): the device id
// (Settings.Secure.ANDROID_ID, else a random id kept in preferences) and the advertising id
// through the real play-services-ads-identifier (kept in preferences; the query runs only off the
// main thread, the main thread gets the kept value).
package com.amber.lib.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.UUID;

public class DeviceId {

    private static final String PREFS = "amber_device_id";
    private static final String KEY_DEVICE_ID = "device_id";
    private static final String KEY_AD_ID = "ad_id";

    public static synchronized String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        SharedPreferences prefs = prefs(context);
        id = prefs.getString(KEY_DEVICE_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_DEVICE_ID, id).apply();
        }
        return id;
    }

    public static String getDeviceAdID(Context context) {
        SharedPreferences prefs = prefs(context);
        if (Looper.myLooper() != Looper.getMainLooper()) {
            try {
                AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
                if (info != null && !TextUtils.isEmpty(info.getId())) {
                    prefs.edit().putString(KEY_AD_ID, info.getId()).apply();
                }
            } catch (Exception ignored) {
                // Google Play services missing or unreachable: the kept value stands
            }
        }
        return prefs.getString(KEY_AD_ID, "");
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
