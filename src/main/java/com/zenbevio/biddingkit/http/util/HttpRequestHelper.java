/*
 * Sends one-off HTTP requests. Each call takes a client from HttpClientFactory, sets the caller's
 * timeout on it, then issues a GET or a UTF-8 JSON POST.
 */
package com.zenbevio.biddingkit.http.util;

import com.zenbevio.biddingkit.http.client.HttpClient;
import com.zenbevio.biddingkit.http.client.HttpResponse2;

import java.nio.charset.Charset;

public class HttpRequestHelper {
    public static HttpResponse2 get(String url, int timeoutMs) {
        HttpClient mClient = HttpClientFactory.create();
        mClient.setTimeoutMs(timeoutMs);
        return mClient.get(url, null);
    }

    public static HttpResponse2 postJson(String url, int timeoutMs, String json) {
        HttpClient mClient = HttpClientFactory.create();
        mClient.setTimeoutMs(timeoutMs);
        // A null json fails here with NullPointerException, before any request is sent.
        return mClient.post(url, "application/json", json.getBytes(Charset.forName("UTF-8")));
    }
}
