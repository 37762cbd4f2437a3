package com.lanbelor.ads.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amber.lib.device.DeviceId;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.lanbelor.ads.manager.AdPreferences;
import com.lanbelor.ads.utils.privacy.ConsentChecker;

/**
 * Process-wide statics for the ad id (filled here from the Firebase app instance id), the Firebase
 * instance id and the limit-ad-tracking flag.
 */
public class AdvertisingIdManager {

    public static String adId;
    public static String instanceId;

    /**
     * Starts true, so getAdvertisingId returns null until a cached or refreshed value is read. It
     * is volatile because the background thread in loadAdvertisingInfo writes it.
     */
    public static volatile boolean limitAdTracking = true;

    public static String setAdId(String adId) {
        AdvertisingIdManager.adId = adId;
        return adId;
    }

    public static String getAdId() {
        return adId;
    }

    // Returns the advertising id only when data collection is authorized and ad tracking is not limited.
    @Nullable
    public static String getAdvertisingId(Context context) {
        // Make sure the ID cannot be collected without authorization
        if (!ConsentChecker.isDataCollectionAuthorized(context)) {
            return null;
        }

        if (limitAdTracking) {
            return null;
        }

        return DeviceId.getDeviceAdID(context);
    }

    public static String getDeviceId(Context context) {
        return DeviceId.getDeviceId(context);
    }

    /**
     * Returning adId or empty string
     * Never return a NULL object
     *
     * @return adId
     */
    @NonNull
    public static synchronized String getAdIdOrEmpty() {
        return adId == null ? "" : adId;
    }

    @NonNull
    public static synchronized String getInstanceId() {
        // While the id stays empty, every call retries the lookup. A failed lookup leaves an empty
        // string, never null.
        if (TextUtils.isEmpty(instanceId)) {
            try {
                instanceId = FirebaseInstanceId.getInstance().getId();
            } catch (Throwable ignore) {
            }
            // never return null
            if (instanceId == null) {
                instanceId = "";
            }
        }
        return instanceId;
    }

    @SuppressLint("MissingPermission")
    public static void loadAdvertisingInfo(final Context context) {

        // Use firebase instance id if it has been cached.
        adId = AdPreferences.getFirebaseId(context);
        // The Firebase lookup runs only when nothing is cached. Its result arrives later, so adId
        // can still be empty right after this method returns.
        if (TextUtils.isEmpty(adId)) {
            try {
                FirebaseAnalytics.getInstance(context).getAppInstanceId().addOnSuccessListener(new OnSuccessListener<String>() {
                    @Override
                    public void onSuccess(String s) {
                        // Null or empty ids are not stored or persisted, so the next load tries
                        // again.
                        if (!TextUtils.isEmpty(s)) {
                            setAdId(s);
                            AdPreferences.saveFirebaseId(context, getAdId());
                        }
                    }
                });
            } catch (Exception e) {
            }
        }

        // The cached flag is applied first, so readers see the last known state before the
        // background refresh finishes.
        limitAdTracking = AdPreferences.isAdTrackingEnabled();
        AmberLog.debug("LimitAdTrackingEnabled=>cached: " + limitAdTracking);

        // Any failure here leaves the cached flag in place.
        Thread t = new Thread(() -> {
            try {
                AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
                // Connecting to google serves
                // Note: unable to use getAdvertisingIdInfo() in the main thread
                if (info != null) {
                    limitAdTracking = info.isLimitAdTrackingEnabled();
                    AdPreferences.setAdTrackingEnabled(limitAdTracking);
                    AmberLog.debug("LimitAdTrackingEnabled=>refreshing: " + limitAdTracking);
                }
            } catch (Exception ignored) {
            }
        });
        t.setPriority(Thread.MAX_PRIORITY);
        t.start();
    }

    /**
     * This value is cached locally and refreshed from the google advertising id client.
     *
     * But can not guarantee the timeliness and accuracy. Needs to be queried by {@link #getAdvertisingId(Context)} externally.
     *
     * @return <code>true</code> if ad tracking is limited and the advertising id must not be collected, otherwise <code>false</code>.
     */
    public static boolean isLimitAdTrackingEnabled() {
        return limitAdTracking;
    }

}
