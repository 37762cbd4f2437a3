/*
 * Captures one ad's identifying fields and its impression duration, built from an AdInfo by
 * fromAd, and writes them out as a string map or JSON with fixed keys for the duration event.
 * @Keep stops code shrinking from removing or renaming the class.
 */
package com.lanbelor.ads.analytics

import androidx.annotation.Keep
import com.google.gson.Gson
import com.lanbelor.ads.ad.AdWithAnalytics
import com.lanbelor.ads.ad.core.AdInfo

@Keep
class ImpressionEventInfo private constructor(
    val id: String?,
    private val adStep: String,
    private val adLoadMethod: String?,
    private val adTypeId: String,
    private val adPlatformId: String?,
    private val appId: String?,
    private val placementId: String?,
    private val sdkAppId: String?,
    private val sdkPlacementId: String?,
    private val impressionDuration: Long
) {

    /**
     * Any Gson failure yields null instead of throwing.
     */
    fun toJson(): String? = try {
        Gson().toJson(this.toMap())
    } catch (e: Exception) {
        null
    }

    fun toMap(): MutableMap<String, String?> {
        // LinkedHashMap keeps insertion order, so the JSON fields follow the order below.
        val map = LinkedHashMap<String, String?>()
        map["ad_unique_id"] = id
        map["ad_step"] = adStep
        map["ad_load_method"] = adLoadMethod
        map["ad_type"] = adTypeId
        map["ad_platform"] = adPlatformId
        map["ad_amber_app_id"] = appId
        map["ad_unit_id"] = placementId
        map["ad_sdk_app_id"] = sdkAppId
        map["ad_placement_id"] = sdkPlacementId
        // The time is taken on each call, so a stored event carries the time toJson ran at save,
        // not the time it is sent.
        map["ad_event_time"] = System.currentTimeMillis().toString()
        map["duration"] = impressionDuration.toString()
        return map
    }

    companion object {

        fun fromAd(ad: AdInfo, duration: Long): ImpressionEventInfo {
            // Only an AdWithAnalytics can supply an id; otherwise it is null, and the tracker keys
            // its stored entries on this id.
            val uniqueId = if (ad is AdWithAnalytics) {
                ad.analytics?.uniqueId
            } else {
                null
            }
            return ImpressionEventInfo(
                id = uniqueId,
                adStep = ad.adStep.toString(),
                adLoadMethod = ad.adConfig.originLoadMethod,
                adTypeId = ad.adTypeId.toString(),
                adPlatformId = ad.adPlatformId.toString(),
                appId = ad.amberAppId,
                placementId = ad.amberPlacementId,
                sdkAppId = ad.sdkAppId,
                sdkPlacementId = ad.adPlacement,
                impressionDuration = duration
            )
        }
    }
}
