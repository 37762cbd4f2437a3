/*
 * Starts a chosen set of controllers up front, then starts more in list order when a load fails,
 * while a parallel adapter receives every load callback. loadAd3 starts a head run from the front,
 * one controller from the tail, and the remaining special bidding controllers. loadedIndexes
 * records every started position so that no controller is started twice. Failures flow from
 * SerialListener through loadFallbackFor, loadAt and findNextIndex, and the chain stops once the
 * parallel adapter reports it is ready.
 */
package com.lanbelor.ads.ad.adapter.serial

import com.lanbelor.ads.ad.adapter.parallel.ParallelAdapterHolder
import com.lanbelor.ads.ad.base.AbstractAd
import com.lanbelor.ads.ad.controller.ControllableAd
import com.lanbelor.ads.ad.core.AdInfo
import com.lanbelor.ads.ad.error.AdError2
import com.lanbelor.ads.ad.listener.AdListeners
import com.lanbelor.ads.ad.manager.AdManager
import com.lanbelor.ads.ad.strategy.AdStrategy
import com.lanbelor.ads.bidding.BiddingCodes
import com.lanbelor.ads.data.ControllerData

/**
 * Serial loading strategy: loads controllers in order and falls back to the next one when a load fails.
 * Load callbacks are forwarded to a parallel adapter.
 */
class SerialStrategy(
    private val adManager: AdManager,
    loadListener: AdListeners.AdLoadListener<AdInfo>,
    interactionListener: AdListeners.AdInteractionListener<AdInfo>,
    private val controllerData: ControllerData,
    private val controllers: List<ControllableAd>
) : AdStrategy<AdInfo>(adManager, loadListener, interactionListener, controllerData, controllers) {

    /**
     * Holds the positions already started; loadAd3 stores adStep values here, while loadAt stores
     * list indexes.
     */
    private val loadedIndexes: MutableSet<Int> = LinkedHashSet()

    private var parallelAdapter = createParallelAdapter()
    private val biddingAds = mutableListOf<ControllableAd>()
    private val listener = SerialListener()

    private fun createParallelAdapter(): ParallelAdapterHolder {
        // The ad type picks the load method given to controllerData before the adapter is built:
        // type 3 gives 4, types 1, 2 and 5 give 3, and anything else gives 2.
        val loadMethod = when {
            adManager.getAdType() == 3 -> 4
            adManager.getAdType() in listOf(1, 2, 5) -> 3
            else -> 2
        }
        controllerData.setLoadMethod(loadMethod)

        return ParallelAdapterHolder(adManager, loadListener, interactionListener, controllerData, controllers).apply {
            setupMatcher()
        }
    }

    // Next index after [index] that has not been loaded yet, or -1 when the end is reached.
    private fun findNextIndex(index: Int): Int {
        var step = 1
        while (true) {
            val find = index + step
            // With controllerCount 4 and loaded {0, 1, 3}, index 0 checks 1 and then returns 2,
            // while index 2 checks 3, then finds 4 out of range and returns -1.
            if (find in 0 until controllerCount && !loadedIndexes.contains(find)) {
                return find
            }
            if (find !in 0 until controllerCount) {
                return -1
            }
            step++
        }
    }

    override fun getLoadListener(): AdListeners.AdLoadListener<AdInfo> = listener

    private fun isParallelReady() = parallelAdapter.isReady

    override fun loadAd3() {

        // Head: load in order until a controller reports a result code other than 50003.
        for (controller in controllers) {
            if (loadedIndexes.contains(controller.adConfig.adStep)) {
                continue
            }
            loadedIndexes.add(controller.adConfig.adStep)
            controller.loadAd()
            // With platformId2 values 50003, 50003, 7, 9, the head run starts positions 0, 1 and 2
            // and then stops.
            if (controller.adConfig.platformId2 != 50003) {
                break
            }
        }

        // Tail: load one controller starting from the end of the list.
        for (controller in controllers.reversed()) {
            val index = controller.adConfig.adStep
            if (loadedIndexes.contains(index)) {
                continue
            }
            when {
                // A method-3 controller is always started; if it is 50010, the backward scan goes
                // on, so the next unstarted one from the end is also tried.
                controller.adConfig.loadMethod2 == 3 -> {
                    loadedIndexes.add(index)
                    controller.loadAd()
                    if (controller.adConfig.platformId2 == 50010) {
                        continue
                    }
                }

                listOf(1, 2, 5).contains(controller.adConfig.loadMethod2) -> {
                    // For methods 1, 2 and 5, a 50010 controller is passed over without being
                    // started.
                    if (controller.adConfig.platformId2 == 50010) {
                        continue
                    }
                    loadedIndexes.add(index)
                    controller.loadAd()
                }
                else -> {
                    loadedIndexes.add(index)
                    controller.loadAd()
                }
            }
            // Reaching here ends the tail run after one start that did not continue the scan.
            break
        }

        // Special bidding controllers are loaded alongside the serial chain.
        controllers.asSequence().filterNot { loadedIndexes.contains(it.adConfig.adStep) }.forEach {
            if (BiddingCodes.isSpecialBidCode(it.adConfig.platformId2)) {
                loadedIndexes.add(it.adConfig.adStep)
                it.loadAd()
                // Recorded so that SerialListener can keep their failures from starting the
                // fallback chain.
                biddingAds.add(it)
            }
        }
    }

    override fun destroy() {
        parallelAdapter.startLoad()
    }

    private fun loadAt(index: Int) {
        loadedIndexes += index
        controllers[index].loadAd()
        // A 50003 controller does not stop the chain: the next unstarted position is started at
        // once, as in the head run.
        if (controllers[index].adConfig.platformId2 == 50003) {
            loadFallback(index)
        }
    }

    private fun loadFallback(index: Int) {
        // Once the parallel adapter is ready, no further controller is started.
        if (isParallelReady()) {
            return
        }
        val nextIndex = findNextIndex(index)
        if (nextIndex != -1) {
            loadAt(nextIndex)
        }
    }

    private fun loadFallbackFor(controller: ControllableAd) {
        // Failures of 50003 controllers are ignored here, because loadAt already moved past them
        // when they were started.
        if (controller.adConfig.platformId2 == 50003) {
            return
        }
        loadFallback(controller.adConfig.adStep)
    }

    private inner class SerialListener : AdListeners.AdLoadListener<AdInfo> {
        override fun onAdLoaded(ad: AdInfo) {
            parallelAdapter.listener.onAdLoaded(ad)
        }

        override fun onAdLoadStart(ad: AdInfo) {
            parallelAdapter.listener.onAdLoadStart(ad)
        }

        override fun onAdLoadFailed(ad: AdInfo, adError: AdError2<AdInfo>) {
            // The parallel adapter sees each failure before any fallback is started.
            parallelAdapter.listener.onAdLoadFailed(ad, adError)
            val controllable = AbstractAd.getOwnerController(ad)
            // Bidding controllers loaded alongside the chain don't trigger the serial fallback.
            if (BiddingCodes.isSpecialBidCode(controllable.adConfig.platformId2) && biddingAds.contains(AbstractAd.getOwnerController(ad))) {
                return
            }
            loadFallbackFor(controllable)
        }
    }

}
