/*
 * Decides whether the host app may use the SDK. The constructor builds the shared preference key
 * from the package name, and a background thread runs the check. Results return through a Handler
 * on the main looper, so the listener runs on the main thread. verifyApiKey POSTs the package name
 * as JSON with the manifest key in a header and stores the HTTP status. notifyValidity and
 * postMessage turn outcomes into strings that the handler compares with SUCCESS.
 */
package com.cloud.cleanjunksdk.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.cloud.cleanjunksdk.verify.ValidityListener;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Verifies the API key declared in the manifest meta-data and caches the server's response code.
 */
public final class ApiKeyChecker {

    public static String tag = "ApiKeyChecker";

    /**
     * Static and rewritten by each constructor, so the last checker built sets the preference key;
     * for package com.example.app it becomes api_key_is_valid_com.example.app.
     */
    public static String validityKey = null;
    public Context context;
    /**
     * Must be set before the check posts its result, because handleMessage calls it without a null
     * check.
     */
    public ValidityListener listener;

    /**
     * The handler that delivers the check result from the checking thread to the main thread
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public final void handleMessage(Message msg) {
            // Only what 0 is handled; messages with other codes are ignored.
            if (msg.what == 0) {
                Object obj = msg.obj;
                String result = (String) obj;

                String MESSAGE_OK = "SUCCESS";

                // The match ignores case; any other string, such as Api key is invalid or http
                // forbidden, goes to onInvalid as the error text.
                if (result.equalsIgnoreCase(MESSAGE_OK)) {
                    listener.onValid();
                } else {

                    listener.onInvalid(result);
                }

            }
        }
    };

    public static String getTag() {
        return tag;
    }

    public ApiKeyChecker(Context context) {
        this.context = context;
        validityKey = "api_key_is_valid_" + context.getPackageName();
    }


    public static void postMessage(ApiKeyChecker apiKeyChecker, Object obj) {
        apiKeyChecker.sendMessage(obj);
    }

    /**
     * @param apiKeyChecker instance of ApiKeyChecker
     * @param verifyResult  the validity result of API_KEY
     */
    public static void notifyValidity(ApiKeyChecker apiKeyChecker, boolean verifyResult) {
        // true becomes SUCCESS, which handleMessage maps to onValid; false becomes the invalid-key
        // text.
        apiKeyChecker.sendMessage(verifyResult ? "SUCCESS" : "Api key is invalid");
    }

    private void sendMessage(Object obj) {
        // What 0 is the only code handleMessage acts on; this can be called from any thread, since
        // the Handler delivers on the main looper.
        Message message = new Message();
        message.what = 0;
        message.obj = obj;
        this.handler.sendMessage(message);
    }

    // The active network is queried but never used; this always reports no network.
    public static boolean isNetworkAvailable(Context context) {
        if (context != null) {

            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            cm.getActiveNetworkInfo();
        }
        return false;
    }

    public static String getValidityKey() {
        return validityKey;
    }

    //* API_KEY verification return code 200 from the server means that the API key is valid *//*
    public static boolean verifyApiKey(Context context) throws IOException, JSONException {
        URL url = new URL("https://sdk-auth.example/verify");
        URLConnection connection = url.openConnection();
        // The connection is wrapped for Firebase Performance monitoring before it is configured.
        HttpURLConnection httpConn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(connection);
        String clientKey = readApiKey(context);

        httpConn.setRequestMethod("POST");
        httpConn.setRequestProperty("Content-Type", "application/json");
        httpConn.setRequestProperty("Accept", "application/json");
        // The manifest key travels in a header, while the JSON body carries only the package name.
        httpConn.setRequestProperty("X-TL-APIKEY", ApiKeyChecker.readApiKey(context));

        JSONObject json = new JSONObject();
        json.put("host_pkg_name", context.getPackageName());


        // Getting the output stream connects and sends the body; getResponseCode then waits for
        // the server's status.
        Writer writer = new BufferedWriter(new OutputStreamWriter(httpConn.getOutputStream(), "UTF-8"));
        writer.write(json.toString());
        writer.close();

        // Every status is cached, not only 200; ValidityCheckTask later accepts a stored 200
        // without asking the server and treats a stored 403 as forbidden.
        int status = httpConn.getResponseCode();

        boolean isValid = status == HttpURLConnection.HTTP_OK;
        String key = validityKey;
        // commit writes synchronously; this method runs on the checking thread, not the main one.
        SharedPreferences.Editor edit = context.getSharedPreferences("lorlebex_clean_cache_sdk_shared_pref", Context.MODE_PRIVATE).edit();
        edit.putInt(key, status);
        edit.commit();
        return isValid;
    }

    /***
     * Read the API_KEY from the configuration meta data
     *
     * @param context android context instance
     * @return API_KEY string
     */

    public static String readApiKey(Context context) {

        // If meta-data is absent, the NullPointerException is caught and the empty string is
        // returned; a bundle without the entry makes getString return null.
        String apiKey = "";

        try {
            ApplicationInfo ai =
                    context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            apiKey = bundle.getString("com.lorlebex.cleansdk.ApiKey");

        } catch (PackageManager.NameNotFoundException e) {
            Log.e(getTag(), "Failed to load meta-data, NameNotFound: " + e.getMessage());
        } catch (NullPointerException e) {
            Log.e(getTag(), "Failed to load meta-data, NullPointer: " + e.getMessage());
        }
        return apiKey;
    }

}
