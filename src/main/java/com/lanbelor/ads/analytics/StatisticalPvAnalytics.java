/*
 * Sends each page view as one ad_pv_event carrying the common params, the page name and the ad ids
 * joined by commas.
 */
package com.lanbelor.ads.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.amber.lib.statistical.StatisticalManager;

import java.util.HashMap;

/**
 * 需要依赖{@link com.amber.lib.statistical}包
 */
public class StatisticalPvAnalytics extends PvAnalytics {
    /**
     * Created lazily on the first getInstance call and reused afterwards.
     */
    public static StatisticalPvAnalytics instance;

    public static StatisticalPvAnalytics getInstance() {
        if (instance == null) {
            instance = new StatisticalPvAnalytics();
        }
        return instance;
    }

    /**
     * 固定pv事件，用于数据统计
     */
    public static final String PV_EVENT_NAME = "ad_pv_event";
    public static final String PV_NAME_KEY = "ad_pv_name";
    public static final String PV_AD_IDS_KEY = "ad_pv_ad_ids";

    @Override
    public void sendPv(Context context, String pvName, String... adIds) {
        HashMap<String, String> paramsMap = new HashMap<>(AnalyticsParams.getCommonParams(context));
        paramsMap.put(PV_NAME_KEY, pvName);
        if (adIds != null) {
            StringBuilder adIdsBuilder = new StringBuilder();
            // Joins ids without a trailing comma, e.g. {"a", "b"} gives "a,b"; a null element
            // appears as "null".
            for (int i = 0; i < adIds.length; i++) {
                adIdsBuilder.append(adIds[i]);
                if (i < adIds.length - 1) {
                    adIdsBuilder.append(",");
                }
            }
            // An empty array or a single empty id yields an empty string, so the ids key is
            // omitted.
            if (!TextUtils.isEmpty(adIdsBuilder.toString())) {
                paramsMap.put(PV_AD_IDS_KEY, adIdsBuilder.toString());
            }
        }
        StatisticalManager.getInstance().sendEvent(context, 12, PV_EVENT_NAME, paramsMap);
    }
}
