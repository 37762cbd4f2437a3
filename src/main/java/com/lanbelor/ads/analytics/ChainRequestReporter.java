/*
 * Reports whether a chain request for one app id and ad unit succeeded or failed. Each report is a
 * single StatisticalManager event carrying the common params plus both ids.
 */
package com.lanbelor.ads.analytics;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amber.lib.statistical.StatisticalManager;

import java.util.HashMap;

public class ChainRequestReporter {

    public static final String AMBER_ID_KEY = "ad_amber_id";
    public static final String POS_ID_KEY = "ad_pos_id";
    public static final String ERROR_MSG_KEY = "reqeust_error_msg";
    public static final String CHAIN_SUCCESS_EVENT = "ad_chain_request_success";
    public static final String CHAIN_ERROR_EVENT = "ad_chain_request_error";

    public HashMap<String, String> params;
    public final Context context;

    public String adUnitId;
    public String amberAppId;

    /**
     * Either id may be null; it is then sent as a null map value.
     */
    public ChainRequestReporter(@NonNull Context context, @Nullable String amberAppId, @Nullable String adUnitId) {
        this.context = context;
        this.amberAppId = amberAppId;
        this.adUnitId = adUnitId;
        params = new HashMap<>();
    }

    /**
     * Clears and refills the shared map, so each report carries only its own keys; the message is
     * passed through as given.
     */
    public void reportError(String errorMsg) {
        params.clear();
        params.putAll(AnalyticsParams.getCommonParams(context));
        params.put(ERROR_MSG_KEY, errorMsg);
        params.put(AMBER_ID_KEY, amberAppId);
        params.put(POS_ID_KEY, adUnitId);
        StatisticalManager.getInstance().sendEvent(context, 16, CHAIN_ERROR_EVENT, params);
    }

    public void reportSuccess() {
        params.clear();
        params.putAll(AnalyticsParams.getCommonParams(context));
        params.put(AMBER_ID_KEY, amberAppId);
        params.put(POS_ID_KEY, adUnitId);
        StatisticalManager.getInstance().sendEvent(context, 16, CHAIN_SUCCESS_EVENT, params);
    }
}
