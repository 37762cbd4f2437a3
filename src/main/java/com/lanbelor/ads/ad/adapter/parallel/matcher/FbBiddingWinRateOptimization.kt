/*
 * Decides whether each received bid is sent notifyRequestAdCreative or notifyNotRequestAdCreative,
 * by comparing its eCPM with the other bids and with the AdMob controllers in the same list. The
 * four public callbacks each update the shared lists or bid count and then rerun evaluateBids.
 * evaluateBids picks the top bid and passes it to decideBid. Two main-looper timers started at
 * construction move timeSpan from the 0–3 s window to 3–7 s and then to 7 s onward, and each
 * window waits less before deciding.
 */
package com.lanbelor.ads.ad.adapter.parallel.matcher

import android.os.Handler
import android.os.Looper
import com.lanbelor.ads.ad.controller.AdController
import com.lanbelor.ads.ad.controller.ControllableAd
import com.lanbelor.ads.protocol.AdBiddingConfig
import com.lanbelor.ads.protocol.AdVisibilityState
import com.lanbelor.ads.utils.AmberLog

class FbBiddingWinRateOptimization constructor(
    controllers: List<ControllableAd>
) {

    enum class TimeSpan {
        TIME_SPAN_0_3, TIME_SPAN_3_7, TIME_SPAN_7_MAX;
    }

    companion object {

        private val mainHandler = Handler(Looper.getMainLooper())

        @JvmStatic
        private fun log(message: String?) {
            AmberLog.debug("FBBiddingWinRateOptimization=>${message ?: "null"}")
        }

        @JvmStatic
        fun isBiddingSupported(controller: ControllableAd): Boolean {
            // Platform ids 50001 and 50027 take part in bidding
            if (controller.adPlatformId == 50001 && controller is AdVisibilityState) {
                return true
            }
            if (controller.adPlatformId == 50027 && controller is AdBiddingConfig) {
                return true
            }
            return false
        }


        /**
         * Every controller passed in must be an AdController, or this cast throws
         * ClassCastException.
         */
        private fun ecpmOf(controller: ControllableAd): Double {
            return (controller as AdController).validEcpm
        }
    }

    private var timeSpan: TimeSpan
    private val controllers = controllers
    // 50002 is the AdMob platform id
    private val adMobControllers = controllers.filter { it.adPlatformId == 50002 }
        .toMutableList()
    private val loadedAdMobControllers = mutableListOf<ControllableAd>()
    /**
     * Counted once at construction, then lowered by each bid failure, so the 0–3 s window waits
     * only for bids that can still arrive.
     */
    private var expectedBidCount = controllers.count {
        isBiddingSupported(it)
    }
    private val bidEntries = mutableListOf<BidEntry>()


    init {
        timeSpan = TimeSpan.TIME_SPAN_0_3
        log("TimeSpan:$timeSpan ↓↓↓ \n\b")
        log("AdMob ecpm如下：${adMobControllers.map { ecpmOf(it) }.joinToString(separator = ",")}")
        mainHandler.postDelayed({
            timeSpan = TimeSpan.TIME_SPAN_3_7
            log("TimeSpan:$timeSpan ↓↓↓ \n\b")
            evaluateBids()
        }, 3_000)
        mainHandler.postDelayed({
            timeSpan = TimeSpan.TIME_SPAN_7_MAX
            log("TimeSpan:$timeSpan ↓↓↓ \n\b")
            evaluateBids()
        }, 7_000)
    }

    private fun evaluateBids(): Unit {
        if (bidEntries.isEmpty()) {
            return
        }
        // The non-null assertion holds because the list was checked non-empty above, and ecpm is
        // reread from the controller on each comparison.
        val maxEntry = bidEntries.maxByOrNull { it.ecpm }!!
        // A top bid whose visibility state is not ready holds back every notice, the losers' too,
        // until a later event or timer.
        if (!maxEntry.isProtocolReady()) {
            return
        }
        val restEntries = bidEntries - maxEntry
        for (entry in restEntries) {
            entry.notifyNotRequestAdCreative("because Max(fb_bidding) is bigger than current fb bidding.")
        }
        // The losers are notified before this check, so a bid that arrives after the winner was
        // settled is still rejected.
        if (maxEntry.isNotified()) {
            return
        }
        when (timeSpan) {
            TimeSpan.TIME_SPAN_0_3 -> {
                val bidCount = expectedBidCount
                val currentCount = bidEntries.size
                // Example: with two expected bidders and one bid in, nothing is decided until a
                // second bid or a failure makes the counts equal.
                if (bidCount == currentCount) {
                    decideBid(maxEntry, isTimeout = false)
                }
            }

            TimeSpan.TIME_SPAN_3_7 -> {
                decideBid(maxEntry, isTimeout = false)
            }

            TimeSpan.TIME_SPAN_7_MAX -> {
                decideBid(maxEntry, isTimeout = true)
            }
        }
    }

    /**
     * Rejects the bid when it does not beat the best loaded AdMob eCPM, which is -1.0 when none
     * has loaded. Before the timeout it must also beat every AdMob that is still loading or
     * loaded, or else the entry is left unnotified for a later pass. Example: a bid of 5.0, a best
     * loaded AdMob of 3.0 and a loading AdMob at 6.0 give no decision before 7 s, then a request
     * at 7 s.
     */
    private fun decideBid(entry: BidEntry, isTimeout: Boolean): Unit {
        val bidEcpm = entry.ecpm
        val maxLoadedAdMobEcpm = loadedAdMobControllers.maxOfOrNull { ecpmOf(it) } ?: -1.0
        if (bidEcpm <= maxLoadedAdMobEcpm) {
            entry.notifyNotRequestAdCreative("because Max(loaded_admob) is bigger than fb bidding.")
        } else {
            if (isTimeout) {
                entry.notifyRequestAdCreative("because timeout and ecpm is bigger than Max(loaded_admob) and the fb is current max(fb_bidding).")
            } else {
                val maxAdMobEcpm = adMobControllers.maxOfOrNull { ecpmOf(it) } ?: -1.0
                if (bidEcpm > maxAdMobEcpm) {
                    entry.notifyRequestAdCreative("because ecpm is bigger than Max(loaded or loading Admob) and the fb is current max(fb_bidding).")
                }
            }
        }
    }

    fun onAdMobLoadSuccess(controller: ControllableAd): Unit {
        if (controller.adPlatformId != 50002) {
            return
        }
        log("AdMob notifyAdLoadSuccess ${controller.adPlacement},${ecpmOf(controller)}")
        loadedAdMobControllers.add(controller)
        evaluateBids()
    }

    fun onAdMobLoadFailure(controller: ControllableAd): Unit {
        if (controller.adPlatformId != 50002) {
            return
        }
        log("AdMob notifyAdLoadFailure ${controller.adPlacement},${ecpmOf(controller)}")
        // Removing a failed AdMob means the pre-timeout check no longer compares against its eCPM.
        adMobControllers.remove(controller)
        evaluateBids()
    }

    fun onBiddingSuccess(controller: ControllableAd): Unit {
        log("notifyBiddingSuccess ${controller.adName},${controller.adPlacement},ecpm:${ecpmOf(controller)}")
        // There is no platform filter here, and WinRateOptimizationDelegate checks
        // isBiddingSupported before calling.
        bidEntries.add(BidEntry(controller))
        evaluateBids()
    }

    fun onBiddingFailure(controller: ControllableAd, errorCode: String?): Unit {
        log("notifyBiddingFailure ${controller.adName},${controller.adPlacement},$errorCode")
        expectedBidCount -= 1
        evaluateBids()
    }

    /**
     * Wraps one received bid. The first notice sets notified and makes it final, even when the
     * controller has no visibility state and so receives no call at all.
     */
    class BidEntry(
        val controller: ControllableAd
    ) {

        private val protocolController: AdVisibilityState? = if (controller is AdVisibilityState) {
            controller
        } else null

        private var notified = false

        val ecpm: Double
            get() = ecpmOf(controller)


        fun isProtocolReady(): Boolean {
            // A controller without a visibility state counts as ready.
            return protocolController?.isReady() ?: true
        }

        fun isNotified(): Boolean {
            return notified
        }

        fun notifyNotRequestAdCreative(reason: String?): Unit {
            if (!notified) {
                notified = true
                protocolController?.let {
                    it.onAdShown()
                    log("${controller.adPlacement} NotifyNotRequestAdCreative:$reason")
                }
            }
        }

        fun notifyRequestAdCreative(reason: String?): Unit {
            if (!notified) {
                notified = true
                protocolController?.let {
                    it.onAdClosed()
                    log("${controller.adPlacement} NotifyRequestAdCreative:$reason")
                }
            }
        }
    }
}
