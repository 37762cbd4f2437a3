/*
 * Names the preference file and the four keys AdCounter uses: lifetime counts stored as longs,
 * daily counts stored as "timestamp,count" strings.
 */
package com.lanbelor.ads.track

internal object TrackPrefKeys {
    internal const val PREF_NAME = "preference_lib_ad_track"
    internal const val KEY_IMPRESSION_LIFE = "ad_impression_count_4_in_life"
    internal const val KEY_IMPRESSION_DAY = "ad_impression_count_current_day"
    internal const val KEY_CLICK_LIFE = "ad_click_count_4_in_life"
    internal const val KEY_CLICK_DAY = "ad_click_count_current_day"
}
