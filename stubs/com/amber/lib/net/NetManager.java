// Stand-in for the maker's com.amber.lib NetManager (library not served): sends the request to the
// URL given through HttpURLConnection on a background thread and answers the callback on the main
// thread.
package com.amber.lib.net;

import android.content.Context;

import com.amber.lib.thread.ThreadDispatcher;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class NetManager {

    /** Answers one request: onSuccess or onError, then onFinish. */
    public interface FastCallback<T> {
        void onError(Context context, int errorCode, String errorMessage);

        void onSuccess(Context context, T response);

        void onFinish(Context context);
    }

    private static final NetManager INSTANCE = new NetManager();
    private static final int TIMEOUT_MS = 15000;

    public static NetManager getInstance() {
        return INSTANCE;
    }

    public void fastRequestStringAsync(Context context, String url, Method method, Map<String, String> headers,
                                       Params params, FastCallback<String> callback) {
        ThreadDispatcher.e(() -> {
            int code = -1;
            String body = null;
            String error = null;
            try {
                HttpURLConnection connection = open(url, method, headers, params);
                try {
                    code = connection.getResponseCode();
                    InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
                    body = in == null ? "" : read(in);
                    if (code >= 400) {
                        error = body;
                    }
                } finally {
                    connection.disconnect();
                }
            } catch (IOException e) {
                error = String.valueOf(e.getMessage());
            }
            if (callback == null) {
                return;
            }
            final int finalCode = code;
            final String finalBody = body;
            final String finalError = error;
            ThreadDispatcher.c(() -> {
                if (finalError == null) {
                    callback.onSuccess(context, finalBody);
                } else {
                    callback.onError(context, finalCode, finalError);
                }
                callback.onFinish(context);
            });
        });
    }

    private static HttpURLConnection open(String url, Method method, Map<String, String> headers, Params params)
            throws IOException {
        String query = params == null ? "" : params.encode();
        String target = url;
        if (method == Method.GET && !query.isEmpty()) {
            target = url + (url.contains("?") ? "&" : "?") + query;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        connection.setRequestMethod(method == null ? "GET" : method.name());
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        if (method == Method.POST) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(query.getBytes(StandardCharsets.UTF_8));
            }
        }
        return connection;
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
