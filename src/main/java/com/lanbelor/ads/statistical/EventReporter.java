/*
 * Sends ad event logs as asynchronous GET requests to the ad log URL from UrlConfig. report and
 * reportWithValue both funnel into sendEvent, which drops the event when the key is null or empty.
 * Otherwise sendEvent builds Params from the key and the value map and hands them to NetManager
 * together with an application-level context.
 */
package com.lanbelor.ads.statistical;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import com.amber.lib.net.Method;
import com.amber.lib.net.NetManager;
import com.amber.lib.net.Params;
import com.lanbelor.ads.network.UrlConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class EventReporter {

    /**
     * Eagerly created single instance, so every caller shares the same lock.
     */
    private static final EventReporter INSTANCE = new EventReporter();

    private final ReadWriteLock lock = new ReentrantReadWriteLock();

    public static EventReporter getInstance() {
        return INSTANCE;
    }

    public void report(Context context, int platformId, String key) {
        reportWithValue(context, platformId, key, "");
    }

    public void reportWithValue(Context context, int platformId, String key, String value) {
        Map<String, String> values = new HashMap<>();
        // The pair is added only when both parts are non-empty. report passes "" as the value, so
        // its map stays empty and only the key reaches buildParams.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            values.put(key, value);
        }
        sendEvent(context, platformId, key, values);
    }

    public void sendEvent(Context context, int platformId, String key,
                                 Map<String, String> values) {
        lock.readLock().lock();
        try {
            // A null or empty key sends nothing, so callers may pass unchecked keys.
            if (!TextUtils.isEmpty(key)) {
                Params params = buildParams(key, values);
                // An Application is passed unchanged and any other context is swapped for its
                // application context, so a short-lived context such as an Activity is not handed
                // to the asynchronous request.
                NetManager.getInstance().fastRequestStringAsync((context instanceof Application) ? context : context.getApplicationContext(),
                        UrlConfig.getInstance().getAdLogUrl(), Method.GET, null, params, null);
            }
        } finally {
            lock.readLock().unlock();
        }
    }

    private Params buildParams(String key, Map<String, String> values) {
        // The key is paired with the literal "_eventName", and the caller's map is then applied to
        // the same Params.
        Params cfgQueryParams = Params.e("_eventName", key);
        cfgQueryParams.h(values);
        return cfgQueryParams;
    }
}
