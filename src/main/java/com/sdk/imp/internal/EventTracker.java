package com.sdk.imp.internal;

import com.sdk.api.Const;
import com.sdk.imp.internal.loader.AdData2;
import com.sdk.utils.Logger2;

import java.util.Map;

/**
 * Records SDK events in the SDK log.
 */
public class EventTracker {
    public static void trackEvent(Const.Event event, AdData2 ad, String placementId,
                                  int renderType, long finishTime, Map<String, String> params) {
        Logger2.info("EventTracker", event + " pos=" + placementId + " ad=" + ad
                + " render=" + renderType + " time=" + finishTime + " " + params);
    }
}
