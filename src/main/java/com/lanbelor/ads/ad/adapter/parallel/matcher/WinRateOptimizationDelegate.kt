/*
 * Guards the bid optimizer for one controller list. An optimizer, and with it its timers, is
 * created only when some controller is an AdVisibilityState that is ready at construction;
 * otherwise every callback does nothing. Load results are passed on unfiltered, and the optimizer
 * ignores the non-AdMob ones. Bid results are passed on only for bidding-supported controllers.
 */
package com.lanbelor.ads.ad.adapter.parallel.matcher

import com.lanbelor.ads.ad.controller.ControllableAd
import com.lanbelor.ads.protocol.AdVisibilityState
import com.lanbelor.ads.utils.AmberLog

class WinRateOptimizationDelegate constructor(
    controllers: List<ControllableAd>
) {

    companion object {

        @JvmStatic
        fun log(message: String?) {
            AmberLog.debug("FBBiddingWinRateOptimizationDelegate=>${message ?: "null"}")
        }
    }

    private val controllers = controllers
    private val hasBidding: Boolean
    private val optimizer: FbBiddingWinRateOptimization?

    init {
        val hasBidding = controllers.filterIsInstance<AdVisibilityState>()
            .any { it.isReady() }
        this.hasBidding = hasBidding
        optimizer = if (hasBidding) {
            FbBiddingWinRateOptimization(controllers)
        } else null
        // The list must be non-empty, since controllers[0] is read for the log on both branches.
        if (hasBidding) {
            log("${controllers[0].amberPlacementId} WinRate 优化")
        } else {
            log("${controllers[0].amberPlacementId} WinRate 不优化")
        }
    }

    fun onAdLoadSuccess(controller: ControllableAd): Unit {
        if (hasBidding) {
            optimizer?.onAdMobLoadSuccess(controller)
        }
    }

    fun onAdLoadFailure(controller: ControllableAd): Unit {
        if (hasBidding) {
            optimizer?.onAdMobLoadFailure(controller)
        }
    }

    fun onBiddingSuccess(controller: ControllableAd): Unit {
        // Filtering here keeps unsupported controllers out of the optimizer's bid list and away
        // from its expected-count decrement.
        if (!hasBidding || !FbBiddingWinRateOptimization.isBiddingSupported(controller)) {
            return
        }
        optimizer?.onBiddingSuccess(controller)
    }

    fun onBiddingFailure(controller: ControllableAd, errorCode: String?): Unit {
        if (!hasBidding || !FbBiddingWinRateOptimization.isBiddingSupported(controller)) {
            return
        }
        optimizer?.onBiddingFailure(controller, errorCode)
    }


}
