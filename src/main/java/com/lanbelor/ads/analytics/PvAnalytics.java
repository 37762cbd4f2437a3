/*
 * Routes page-view reports through reportPv, which delegates to whatever PvAnalytics the SDK
 * singleton returns; subclasses implement sendPv.
 */
package com.lanbelor.ads.analytics;

import android.content.Context;

import com.lanbelor.ads.AmberAdSdk;

public abstract class PvAnalytics {

    /**
     * 发送pv统计
     */
    public static void reportPv(Context context, String pvName, String... adIds) {
        AmberAdSdk.getInstance().getAdPvAnalytics().sendPv(context, pvName, adIds);
    }

    public abstract void sendPv(Context context, String pvName, String... adIds);
}
