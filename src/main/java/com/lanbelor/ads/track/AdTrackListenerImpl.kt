/*
 * Collects timing and counters for one ad instance and reports them as analytics events through
 * EcpmEvents. A single Bundle of identifying fields is built at construction and reused by every
 * event. The impression and click handlers overwrite its network and count entries before sending.
 * Request and fill calls only record timestamps, which the first impression turns into durations.
 * setBidInfo turns on the extra bidding events and adds bid fields to the same Bundle.
 */
package com.lanbelor.ads.track

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import com.amber.lib.tools.MD5Util
import com.lanbelor.ads.ad.base.AbstractAd
import com.lanbelor.ads.ad.controller.AdController
import com.lanbelor.ads.ad.core.AdInfo
import com.lanbelor.ads.bidding.BiddingCodes
import com.lanbelor.ads.module.AdSizeHelper
import com.lanbelor.ads.utils.AdvertisingIdManager
import com.lanbelor.ads.utils.EcpmEvents
import com.lanbelor.ads.utils.NetworkTypes
import java.util.UUID

/**
 * 记录单个广告的请求、填充、展示、点击数据，并上报对应事件。
 */
class AdTrackListenerImpl(val context: Context, val ad: AdInfo) {

    /**
     * Epoch milliseconds; each stays 0 if its callback never ran.
     */
    private var requestTime: Long = 0
    private var fillTime: Long = 0
    private var impressionTime: Long = 0

    /**
     * Each volatile flag makes its callback record only the first call.
     */
    @Volatile
    private var requested = false

    @Volatile
    private var filled = false

    @Volatile
    private var impressed = false

    /**
     * Set only by setBidInfo; once true, impressions and clicks also send the bid variants.
     */
    private var bidding = false

    /** 用于生成唯一的 ID: 当前时间 + uuid + deviceId 然后进行 md5 */
    private val uniqueId = MD5Util.md5("${System.currentTimeMillis()}_${UUID.randomUUID()}_${AdvertisingIdManager.getDeviceId(context)}")
    /**
     * Shared by all events from this instance, so a value put by one event stays for the next.
     */
    private val params = Bundle().apply {
        putString("unique_id", uniqueId)
        putString("app_id", ad.amberAppId)
        putString("placement_id", ad.amberPlacementId)
        putString("unit_id", ad.adPlacement)
        putString("ad_type", ad.adTypeId.toString())
        putString("platform_id", ad.adPlatformId.toString())
        putString("load_method", ad.adConfig.originLoadMethod)
        putInt("step", ad.adStep)
        putString("sdk_version_code", AdSizeHelper.getInstance().maxVersionCodeString)
    }

    private fun sendEvent(eventName: String) {
        // Logged at error level with the whole Bundle.
        EcpmEvents.logEvent(eventName, params)
        Log.e(TrackLog.TAG, "$eventName==>$params")
    }

    private fun sanitizeKey(key: String?): String {
        return key?.replace("[^\\d^a-z^A-Z^_]", "_") ?: ""
    }

    fun onAdRequested(ad: AdInfo) {
        if (requested) {
            return
        }
        requested = true
        requestTime = System.currentTimeMillis()
    }

    fun onAdFilled(ad: AdInfo) {
        if (filled) {
            return
        }
        filled = true
        fillTime = System.currentTimeMillis()
    }

    // 只记录第一次展示
    fun onAdImpression(ad: AdInfo) {
        if (impressed) {
            return
        }
        impressed = true
        impressionTime = System.currentTimeMillis()
        params.putString("net", NetworkTypes.getNetworkTypeName(context))
        // Reading the counters also increments them, so each first impression adds one to both the
        // lifetime and the daily impression totals.
        params.putLong("life_count", AdCounter.getImpressionCountLifetime(context))
        params.putLong("day_count", AdCounter.getImpressionCountDaily(context))
        // Example: a request at 1000 and a fill at 1300 give 300; if onAdFilled never ran,
        // fillTime is 0 and fill_imp_time becomes the raw impression timestamp.
        params.putLong("req_fill_time", fillTime - requestTime)
        params.putLong("fill_imp_time", impressionTime - fillTime)
        sendEvent("bi_ad_impression")
        if (bidding) {
            sendEvent("bi_ad_bid_imp")
        }
    }

    /**
     * Not guarded, so every click is sent and each one advances the click counters.
     */
    fun onAdClicked(ad: AdInfo) {
        params.putString("net", NetworkTypes.getNetworkTypeName(context))
        params.putLong("life_count", AdCounter.getClickCountLifetime(context))
        params.putLong("day_count", AdCounter.getClickCountDaily(context))
        sendEvent("bi_ad_click")
        if (bidding) {
            sendEvent("bi_ad_bid_click")
        }
    }

    /** 标记为竞价广告，并记录竞价参数 */
    fun setBidInfo(bid_pid: String?, bid_value_higher: String?, bid_value_lower: String?) {
        this.bidding = true
        // For these platforms the bid value is the owning controller's ecpm divided by 1000 and
        // the other bid fields are skipped; the cast throws if the owner is not an AdController.
        if (BiddingCodes.isBidCodeExceptDefault(ad.adPlatformId)) {
            params.putDouble(
                "bid_value",
                (AbstractAd.getOwnerController(ad) as AdController).ecpm / 1000
            )
            return
        }
        params.putString("req_chain_id", bid_pid ?: "")
        // Empty or null bounds are sent as "highest" and "lowest".
        params.putString("value_higher", if (TextUtils.isEmpty(bid_value_higher)) "highest" else bid_value_higher)
        params.putString("value_lower", if (TextUtils.isEmpty(bid_value_lower)) "lowest" else bid_value_lower)
    }
}
