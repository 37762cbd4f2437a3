package com.zenbevio.biddingkit.http.util;

import com.zenbevio.biddingkit.http.client.HttpClient;

public class HttpClientFactory {
    public static HttpClient create() {
        return new HttpClient();
    }
}
