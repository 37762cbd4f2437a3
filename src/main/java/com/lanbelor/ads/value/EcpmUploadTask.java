package com.lanbelor.ads.value;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.ad.core.AdInfo;
import com.lanbelor.ads.network.UrlConfig;
import com.lanbelor.ads.utils.AmberLog;
import com.lanbelor.ads.utils.ThreadPool;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * v1 eCPM upload: impressions' eCPMs are kept in preferences until they are posted, as a JSON
 * array, to the ad log url. Posting runs when the task starts, every half hour after, and after
 * each ad config request.
 */
public class EcpmUploadTask {

    public static final String PREF_NAME = "_lib_ad_sp_ecpm_upload";
    public static final String KEY_PENDING = "pending_ecpms";
    public static final long INTERVAL_MINUTES = 30;

    private static final EcpmUploadTask INSTANCE = new EcpmUploadTask();

    private ScheduledExecutorService scheduler;
    private boolean uploading;

    public static EcpmUploadTask getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return AmberAdSdk.getInstance().getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    private JSONArray readPending() {
        try {
            return new JSONArray(prefs().getString(KEY_PENDING, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    public synchronized void addEcpm(@NonNull AdInfo ad, double ecpm) {
        try {
            JSONObject record = new JSONObject()
                    .put("app_id", AmberAdSdk.getInstance().getAppID())
                    .put("unit_id", ad.getLoadAppId())
                    .put("ad_type", ad.getAdTypeId())
                    .put("platform", ad.getAdPlatformId())
                    .put("placement_id", ad.getAdPlacement())
                    .put("ecpm", ecpm)
                    .put("time", System.currentTimeMillis());
            JSONArray pending = readPending().put(record);
            prefs().edit().putString(KEY_PENDING, pending.toString()).apply();
        } catch (JSONException e) {
            AmberLog.warning("EcpmUploadTask: " + e);
        }
    }

    public synchronized void startEcpmTask() {
        if (scheduler != null) {
            return;
        }
        scheduler = Executors.newSingleThreadScheduledExecutor();
        scheduler.scheduleWithFixedDelay(this::flushPendingEcpms, 0, INTERVAL_MINUTES, TimeUnit.MINUTES);
    }

    /**
     * Posts what is pending; the posted records are dropped only when the server answers 2xx.
     */
    public synchronized void flushPendingEcpms() {
        final JSONArray pending = readPending();
        if (uploading || pending.length() == 0) {
            return;
        }
        uploading = true;
        ThreadPool.EXECUTOR.execute(() -> {
            boolean sent = post(UrlConfig.getInstance().getAdLogUrl(), pending.toString());
            synchronized (EcpmUploadTask.this) {
                uploading = false;
                if (sent) {
                    JSONArray rest = new JSONArray();
                    JSONArray now = readPending();
                    for (int i = pending.length(); i < now.length(); i++) {
                        rest.put(now.opt(i));
                    }
                    prefs().edit().putString(KEY_PENDING, rest.toString()).apply();
                }
            }
        });
    }

    private static boolean post(String url, String body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            return code >= 200 && code < 300;
        } catch (Exception e) {
            AmberLog.warning("EcpmUploadTask: upload failed " + e);
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
