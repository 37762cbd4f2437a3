/*
 * Names the preference file and the distinct message codes that StoreHandler dispatches on.
 */
package com.lanbelor.ads.analytics

internal object ImpressionTrackerConstants {
    const val TAG = "AdImpressionTracker"
    const val PREFS_NAME = "_lib_ad_impression_duration_tracker"
    const val MSG_SEND_STORED = 0
    const val MSG_REMOVE = 1
    const val MSG_SAVE = 2
}
