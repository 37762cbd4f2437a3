package com.sdk.imp.internal;

import com.sdk.imp.internal.loader.AdDatabase;
import com.sdk.imp.internal.loader.AdData2;

/**
 * Writes an ad's current status to the ad store.
 */
public class AdRecordManager {
    public static void updateAdRecord(String posId, AdData2 ad) {
        if (ad != null) {
            AdDatabase.updateStatus(posId, ad);
        }
    }
}
