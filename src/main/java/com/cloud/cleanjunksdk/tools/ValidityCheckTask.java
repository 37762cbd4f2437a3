package com.cloud.cleanjunksdk.tools;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.json.JSONException;

/**
 * The task to check if the API_KEY is valid
 */
public final class ValidityCheckTask implements Runnable {
    private final ApiKeyChecker checker;

    public ValidityCheckTask(ApiKeyChecker checker) {
        this.checker = checker;
    }

    /**
     * Uses the stored response code if it marks the API_KEY as valid; otherwise verifies it
     * with the server when a network is available, or decides from the stored code.
     */
    @Override
    public final void run() {
        // headers 403 is false other is true
        SharedPreferences sharedPreferences = this.checker.context.getSharedPreferences("lorlebex_clean_cache_sdk_shared_pref", Context.MODE_PRIVATE);
        int verifyHttpStatus = sharedPreferences.getInt(ApiKeyChecker.getValidityKey(), 404);
        if (verifyHttpStatus == HttpURLConnection.HTTP_OK) {
            ApiKeyChecker.notifyValidity(checker, true);
        } else {
            if (ApiKeyChecker.isNetworkAvailable(checker.context)) {
                try {
                    ApiKeyChecker.notifyValidity(checker, ApiKeyChecker.verifyApiKey(checker.context));
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                if (verifyHttpStatus == HttpURLConnection.HTTP_FORBIDDEN) {
                    ApiKeyChecker.postMessage(checker, "http forbidden");
                } else {
                    ApiKeyChecker.notifyValidity(checker, true);
                }
            }
        }

    }
}
