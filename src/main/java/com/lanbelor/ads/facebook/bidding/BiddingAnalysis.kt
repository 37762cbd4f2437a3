/*
 * Sends bid analytics events for Facebook bidding adapters, limited to users who are or were
 * flagged new. The first positive ecpm seen at each ad step is saved in shared preferences as a
 * baseline. Later bids at that step send their ecpm divided by it, and no event is sent for a step
 * until a baseline exists. Each event also carries a saved life count, assigned once per manager
 * request id, and the controller's position among its owner's Facebook controllers.
 */
package com.lanbelor.ads.facebook.bidding

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import com.amber.lib.config.GlobalConfig
import com.lanbelor.ads.AmberAdSdkImpl
import com.lanbelor.ads.ad.base.AbstractAd
import com.lanbelor.ads.ad.controller.AdController
import com.lanbelor.ads.ad.controller.ControllableAd
import com.lanbelor.ads.ad.core.AdInfo
import com.lanbelor.ads.ad.manager.AdManager
import com.lanbelor.ads.listener.ext.AdReportListener
import com.lanbelor.ads.utils.AdEvents
import com.lanbelor.ads.utils.AmberLog
import com.lanbelor.ads.utils.NetworkTypes

internal object BiddingAnalysis {

    private const val TAG = "BiddingAnalysis"

    private const val BID_REQUEST_EVENT = "lib_fb_bid_req"

    /**
     * Holds the life count assigned to each request id in this process, so repeated events for one
     * request reuse one number.
     */
    val bidCounts = mutableMapOf<String, Int>()

    fun onBidShown(ad: AdInfo) {
        val ownerController = AbstractAd.getOwnerController(ad)
        sendEvent(
            eventName = "lib_fb_bid_imp",
            eventId = "onBidOneShown",
            ownerController = ownerController
        )
    }

    fun onBidWin(ad: AdInfo) {
        val ownerController = AbstractAd.getOwnerController(ad)
        sendEvent(
            eventName = "lib_fb_bid_win",
            eventId = "onBidWin",
            ownerController = ownerController
        )
    }

    fun onBidValueGet(adController: ControllableAd) {
        if (!isEligible(adController)) return

        // The first bid at a step only records the baseline and sends nothing; later bids send the
        // normalization event against it.
        if (BiddingAnalysisKeys.hasNoFirstBid(adController.adStep)) {
            BiddingAnalysisKeys.recordFirstBid(adController)
        } else {
            sendEvent(
                eventName = "lib_ad_fb_bid_value_normalization",
                eventId = "onBidValueGet",
                ownerController = adController
            )
        }
    }

    private class BiddingAnalysisKeys {
        companion object {

            const val PREFS_NAME = "_lib_ad_sp_bidding_analysis"
            const val FIT_USER_KEY = "_is_fit_user"

            const val FIRST_BID_KEY_PREFIX = "_first_bid_info_"

            const val RECORDED_COUNT_KEY = "_recorded_bid_count"

            /**
             * Each read opens a fresh editor, so every write below is its own apply call.
             */
            private val editor: SharedPreferences.Editor
                get() = prefs.edit()

            private val prefs: SharedPreferences
                get() = GlobalConfig.getInstance().globalContext.getSharedPreferences(
                    PREFS_NAME,
                    Context.MODE_PRIVATE
                )

            /**
             * Returns null when nothing is stored or the stored text does not parse as a number;
             * hasNoFirstBid treats both cases as missing.
             */
            fun getFirstBidEcpm(index: Int): Double? =
                prefs.getString(FIRST_BID_KEY_PREFIX + index, null)?.toDoubleOrNull()

            fun hasNoFirstBid(index: Int): Boolean = getFirstBidEcpm(index) == null

            fun recordFirstBid(adController: ControllableAd) {
                AmberLog.debug(
                    "BiddingAnalysis -> " +
                            "onBidValueGet: isFirstBid = " + "$FIRST_BID_KEY_PREFIX${adController.adStep}" +
                            ",ecpm = " + getEcpm(adController)
                )
                // A zero or negative ecpm is not stored, so the step still has no baseline and the
                // next bid tries again.
                if (getEcpm(adController) > 0) {
                    editor
                        .putString(
                            "$FIRST_BID_KEY_PREFIX${adController.adStep}",
                            getEcpm(adController).toString()
                        )
                        .apply()
                }
            }

            // Each chain id gets the next persisted count once and keeps it for the process lifetime
            @Synchronized
            fun getOrAssignLifeCount(uniqueId: String): Int {
                // For a new id, the stored total is incremented and written back: a stored 4 gives
                // this id 5, and the next new id gets 6. A known id returns its cached number
                // without reading preferences, and the lock keeps two new ids from reading the
                // same total.
                val currentCount = bidCounts.getOrPut(uniqueId, {
                    (prefs.getInt(RECORDED_COUNT_KEY, 0) + 1).also { alignBidCount ->
                        bidCounts[uniqueId] = alignBidCount
                        editor.putInt(RECORDED_COUNT_KEY, alignBidCount).apply()
                    }
                })
                return currentCount
            }

            val isFitUser: Boolean
                get() = prefs.getBoolean(FIT_USER_KEY, false)

            fun setFitUser(value: Boolean) {
                editor.putBoolean(FIT_USER_KEY, value).apply()
            }
        }
    }

    private fun getEcpm(adController: ControllableAd): Double =
        (adController as AdController).validEcpm

    /**
     * The fit-user flag sticks once true. A new user is stored as fit and stays eligible even
     * after isNewUser turns false, while a user who is not new is checked again on every call.
     */
    private fun isEligible(adController: ControllableAd): Boolean {
        if (!BiddingAnalysisKeys.isFitUser) {
            val newUser =
                AmberAdSdkImpl.getInnerInstance().isNewUser
            BiddingAnalysisKeys.setFitUser(newUser)
            if (!newUser) return false
        }
        if (adController !is FacebookBiddingAdapter) return false
        return true
    }

    /**
     * sendEvent still drops request events until the first positive bid at this ad step has been
     * recorded.
     */
    fun onRequestBid(adController: ControllableAd) {
        if (!isEligible(adController)) return
        AmberLog.debug(TAG + " -> onRequestBid")
        sendEvent(
            eventName = BID_REQUEST_EVENT,
            eventId = "onRequestBid",
            ownerController = adController
        )
    }

    /**
     * Checks eligibility again because onBidShown and onBidWin reach this point without any
     * earlier check.
     */
    @SuppressLint("MissingPermission")
    private fun sendEvent(
        eventName: String,
        eventId: String,
        ownerController: ControllableAd
    ) {
        if (!isEligible(ownerController)) return

        AmberLog.debug("BiddingAnalysis -> $eventId: sendEvent = $eventName")

        // With no baseline for this step, no event of any kind is sent.
        val firstBidEcpm = BiddingAnalysisKeys.getFirstBidEcpm(ownerController.adStep) ?: return

        val controller = ownerController as AdController
        // 50001: Facebook ad platform
        val fbControllers = controller.controllers
            .filter { it.adPlatformId == 50001 }
            .map { it.adPlacement }
        // This is the placement's position among the owner's platform-50001 controllers, so the
        // third such controller gives 2; a placement missing from that list sends nothing.
        val index = fbControllers.indexOf(controller.adPlacement)
        if (index == -1) return

        val params = Bundle()

        val config = controller.adConfig
        val manager = controller.adManager as AdManager

        // Fetched for every event type, request events included, so the first event of a request
        // pins its life count.
        val currentLifeCount = BiddingAnalysisKeys.getOrAssignLifeCount(manager.requestId)

        // Request events carry no value. Other events send the current ecpm over the baseline, so
        // 3.0 against a first bid of 2.0 gives 1.5.
        if (eventName != BID_REQUEST_EVENT) {
            params.putDouble("value", getEcpm(ownerController) / firstBidEcpm)
        }

        AdEvents.putBundleString(params, "placement_id", controller.adPlacement)
        // Joins the request id and the index with "-", so each Facebook controller within one
        // request gets its own id.
        AdEvents.putBundleString(params, "unique_id", manager.requestId + "-" + index)

        params.putInt("life_count", currentLifeCount)

        AdEvents.putBundleString(params, "unit_id", config.amberPlacementId2)
        AdEvents.putBundleString(params, "conf_id", config.adUnitId)
        AdEvents.putBundleString(params, "ad_type", config.adTypeId2.toString())
        AdEvents.putBundleString(params, "app_id", controller.adConfig.amberAppId2)
        AdEvents.putBundleString(params, "load_method", config.originLoadMethod)
        AdEvents.putBundleString(
            params,
            "net",
            NetworkTypes.getNetworkTypeName(GlobalConfig.getInstance().globalContext)
        )
        AdEvents.putBundleString(params, "page", AdReportListener.currentPageName())
        AdEvents.putBundleString(params, "scene", manager.nameHolder.placement)
        AdEvents.putBundleString(params, "version", AdReportListener.getSdkVersion())
        AdEvents.sendEventWithOptions(eventName, params, 4, false)
    }
}
