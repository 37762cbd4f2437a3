package com.sdk.imp.internal;

import android.net.Uri;

import com.sdk.api.AdSdk;
import com.sdk.api.Const;
import com.sdk.imp.internal.loader.AdData2;
import com.sdk.imp.internal.loader.AdDatabase;
import com.sdk.utils.AsyncExecutor;
import com.sdk.utils.Logger2;
import com.sdk.utils.ThreadUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Asks the ad server for a placement's ads: GET {base url}{path}?pid=..&adtype=..&appid=..
 * answered by JSON {"ads": [ ... ]}. The ads are stored in AdDatabase and kept for getAds();
 * the listener hears on the main thread.
 */
public class AdRequest2 {
    public interface Listener {
        void onAdLoaded(AdError2 error);

        void onFailed(AdError2 error);
    }

    public final String placementId;
    public int timeoutSeconds = 10;
    public int adType = 1;
    public Map<String, String> extras = new HashMap<>();
    public Listener listener;
    public List<AdData2> ads = new ArrayList<>();

    public AdRequest2(String placementId) {
        this.placementId = placementId;
    }

    public void setTimeout(int seconds) {
        timeoutSeconds = seconds;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setExtras(Map<String, String> extras) {
        this.extras = extras;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public List<AdData2> getAds() {
        return ads;
    }

    public void load() {
        AsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                AdError2 error = fetch();
                final Listener l = listener;
                if (l == null) {
                    return;
                }
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (error == null) {
                            l.onAdLoaded(null);
                        } else {
                            l.onFailed(error);
                        }
                    }
                });
            }
        });
    }

    private AdError2 fetch() {
        Uri.Builder uri = Uri.parse(Const.getBaseUrl() + AdDatabase.path).buildUpon()
                .appendQueryParameter("pid", placementId)
                .appendQueryParameter("adtype", String.valueOf(adType))
                .appendQueryParameter("appid", AdSdk.getAppId())
                .appendQueryParameter("gdpr", AdSdk.euConsent ? "1" : "0")
                .appendQueryParameter("personalized", AdSdk.personalized ? "1" : "0");
        if (extras != null) {
            for (Map.Entry<String, String> extra : extras.entrySet()) {
                uri.appendQueryParameter(extra.getKey(), extra.getValue());
            }
        }
        String body;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(uri.build().toString()).openConnection();
            connection.setConnectTimeout(timeoutSeconds * 1000);
            connection.setReadTimeout(timeoutSeconds * 1000);
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                return new AdError2(AdError2.NETWORK_ERROR, "HTTP " + status);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                body = out.toString("UTF-8");
            }
        } catch (Exception e) {
            return new AdError2(AdError2.NETWORK_ERROR, String.valueOf(e));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        List<AdData2> received = new ArrayList<>();
        try {
            JSONArray array = new JSONObject(body).getJSONArray("ads");
            for (int i = 0; i < array.length(); i++) {
                received.add(AdData2.fromJson(placementId, array.getJSONObject(i)));
            }
        } catch (Exception e) {
            Logger2.warn("AdRequest2", "malformed ad response: " + e);
            return new AdError2(AdError2.PARSE_ERROR, "malformed ad response");
        }
        if (received.isEmpty()) {
            return new AdError2(AdError2.NO_FILL, "no fill");
        }
        AdDatabase.saveAds(placementId, received);
        ads = received;
        return null;
    }
}
