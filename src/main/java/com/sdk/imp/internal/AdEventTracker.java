package com.sdk.imp.internal;

import android.text.TextUtils;

import com.sdk.imp.internal.loader.AdData2;
import com.sdk.utils.AsyncExecutor;
import com.sdk.utils.Logger2;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Records ad status changes and pings tracking URLs.
 */
public class AdEventTracker {
    public static void updateAdDatabase(String placementId, AdData2 ad, int status) {
        if (ad != null) {
            ad.setStatus(status);
            AdRecordManager.updateAdRecord(placementId, ad);
        }
    }

    public static void updateAdRecord(String placementId, AdData2 ad) {
        AdRecordManager.updateAdRecord(placementId, ad);
    }

    /**
     * Sends a GET to each non-empty URL off the calling thread; failures are only logged.
     */
    public static void reportEventUrls(final List<String> urls) {
        if (urls == null) {
            return;
        }
        for (final String url : urls) {
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            AsyncExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    HttpURLConnection connection = null;
                    try {
                        connection = (HttpURLConnection) new URL(url.trim()).openConnection();
                        connection.setConnectTimeout(10000);
                        connection.setReadTimeout(10000);
                        Logger2.info("AdEventTracker", "report " + url + " -> " + connection.getResponseCode());
                    } catch (Exception e) {
                        Logger2.warn("AdEventTracker", "report failed " + url + ": " + e);
                    } finally {
                        if (connection != null) {
                            connection.disconnect();
                        }
                    }
                }
            });
        }
    }
}
