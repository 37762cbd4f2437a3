/*
 * Maps an ad widget id to a short feature prefix by comparing it against string resources, and
 * uses that prefix to build analytics event names. Ids outside the five result-page features
 * produce no event.
 */
package com.file.explorer.extra.ad;

import android.content.Context;
import android.text.TextUtils;

import com.file.explorer.extra.R;
import com.file.explorer.foundation.utils.AnalyticsUtils;

public class AdPlacementHelper {

    /**
     * Each feature pairs a native and an interstitial resource that map to the same prefix. An
     * unmatched id returns null, and a null widgetId throws on the first equals call.
     */
    public static String getPlacementType(Context context, String widgetId) {
        String id = null;
        if (widgetId.equals(context.getString(R.string.PFM_ResultPage_Clean_native))
                || widgetId.equals(context.getString(R.string.PFM_ResultPage_Clean_interstitial))) {
            id = "clean";
        } else if (widgetId.equals(context.getString(R.string.PFM_ResultPage_Boost_native))
                || widgetId.equals(context.getString(R.string.PFM_ResultPage_Boost_interstitial))) {
            id = "boost";
        } else if (widgetId.equals(context.getString(R.string.PFM_ResultPage_BatterySaver_native))
                || widgetId.equals(context.getString(R.string.PFM_ResultPage_BatterySaver_interstitial))) {
            id = "saver";
        } else if (widgetId.equals(context.getString(R.string.PFM_ResultPage_CpuCooler_native))
                || widgetId.equals(context.getString(R.string.PFM_ResultPage_CpuCooler_interstitial))) {
            id = "cooler";
        } else if (widgetId.equals(context.getString(R.string.PFM_ResultPage_Security_native))
                || widgetId.equals(context.getString(R.string.PFM_ResultPage_Security_interstital))) {
            id = "security";
        }
        return id;
    }

    public static void logAdEvent(Context context, String widgetId, String event, String from) {
        String placementType = getPlacementType(context, widgetId);
        // A null prefix from getPlacementType lands here, so events for unknown widgets are
        // dropped silently.
        if (TextUtils.isEmpty(placementType)) {
            return;
        }
        // The event name is the prefix joined directly to event, so event "_show" on a boost
        // widget logs "boost_show", with "from" as its one parameter.
        AnalyticsUtils.logEvent(context, placementType + event,
                "from", from);
    }
}
