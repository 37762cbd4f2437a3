/*
 * Loads a placement's waterfall in up to two groups and reports a single winner to the outer load
 * listener. Group A is built in the constructor from CloudSmithCore.filterChains, and
 * switchToGroupB may add group B from selectChains. Both groups get their load listeners from this
 * class, so their events feed the same counters and the same best-ad choice. Load starts and
 * failures are counted until they reach expectedCount. Then the best ad is forwarded, or the last
 * failure if no ad started. The tracker collects the platform-50002 entries of each group and
 * starts tracking only in switchToGroupB.
 */
package com.lanbelor.ads.ad.adapter.cloudsmith

import com.lanbelor.ads.ad.adapter.cloudsmith.core.AdMobWaterfallTracker
import com.lanbelor.ads.ad.adapter.cloudsmith.core.CloudSmithCore
import com.lanbelor.ads.ad.adapter.cloudsmith.core.CloudSmithCore.ChainConfig
import com.lanbelor.ads.ad.adapter.parallel.matcher.BiddingAdMatcher
import com.lanbelor.ads.ad.base.AbstractAd
import com.lanbelor.ads.ad.controller.ControllableAd
import com.lanbelor.ads.ad.core.AdInfo
import com.lanbelor.ads.ad.error.AdError2
import com.lanbelor.ads.ad.listener.AdListeners.AdInteractionListener
import com.lanbelor.ads.ad.listener.AdListeners.AdLoadListener
import com.lanbelor.ads.ad.manager.AdManager
import com.lanbelor.ads.ad.strategy.Strategy
import com.lanbelor.ads.data.AdData
import com.lanbelor.ads.data.ControllerData

class CloudsmithGroupStrategy(
    private val adManager: AdManager,
    private val loadListener: AdLoadListener<AdInfo>,
    private val interactionListener: AdInteractionListener<AdInfo>,
    private val controllerData: ControllerData
) : Strategy<AdInfo> {

    private val groupSelector: AdMobWaterfallTracker
    private val partition: ChainConfig
    private val groupAAds: List<AdData>
    private val groupA: CloudsmithGroupStrategy2?
    private var groupB: CloudsmithGroupStrategy2? = null
    /**
     * Stays 1 while only group A runs. switchToGroupB raises it to 2 when it is given a group A
     * controller.
     */
    private var expectedCount = 1
    private var loadedCount = 0
    private var bestAd: AdInfo? = null
    /**
     * Set by destroy when group B does not exist yet, so a group B created later is destroyed
     * right after it starts loading.
     */
    private var fallbackPending = false

    init {
        val helper = CloudSmithCore.Companion
        val ads = controllerData.adList
        partition = helper.buildConfig(ads)
        groupSelector = AdMobWaterfallTracker(adManager.amberPlacementId, partition)
        groupAAds = helper.filterChains(partition)
        val listener: AdLoadListener<AdInfo> = getLoadListener()
        val interactionListener = getInteractionListener()
        // Group A gets a clone of controllerData whose adList is replaced by groupAAds.
        val dataA = controllerData.clone()
        dataA.adList = groupAAds
        groupA = CloudsmithGroupStrategy2(
            this,
            adManager,
            listener,
            interactionListener,
            dataA,
            partition,
            "GroupA"
        )
        val admobAds = groupAAds.filter { it.platform == 50002 }
        groupSelector.addSelectedChains(admobAds)
    }

    override fun getInteractionListener(): AdInteractionListener<AdInfo> {
        return interactionListener
    }

    override fun getLoadListener(): AdLoadListener<AdInfo> {
        return object : AdLoadListener<AdInfo> {
            override fun onAdLoadStart(ad: AdInfo) {
                // Load starts and failures both advance loadedCount. A result is sent only on the
                // event that makes loadedCount equal expectedCount, and later events do not send
                // again.
                loadedCount++
                if (bestAd == null) {
                    bestAd = ad
                } else {
                    val bestEcpm = BiddingAdMatcher.getEcpm(
                        (bestAd as AbstractAd).controller
                    )
                    val currentEcpm = BiddingAdMatcher.getEcpm(
                        (ad as AbstractAd).controller
                    )
                    // For example, best 2.0 and new 3.0 picks the new ad. Best 2.0 and new 0.0
                    // falls back to chain order, where the lower index in originChains wins. A new
                    // placement that is missing from originChains gets index -1 and so wins,
                    // unless the best ad's placement is missing too.
                    val invalidEcpm =
                        bestEcpm <= 0.0 || currentEcpm <= 0.0 || bestEcpm == currentEcpm
                    if (invalidEcpm) {
                        // Equal or missing eCPM: prefer the ad placed earlier in the original chain
                        val groupOrder: MutableList<String?> = partition.originChains
                            .map { it.placementId }.toMutableList()
                        val index1 = groupOrder.indexOf(ad.adPlacement)
                        val index2 = groupOrder.indexOf((bestAd as AbstractAd).adPlacement)
                        if (index1 < index2) bestAd = ad
                    } else {
                        if (currentEcpm > bestEcpm) bestAd = ad
                    }
                }

                if (loadedCount == expectedCount) {
                    loadListener.onAdLoadStart(bestAd!!)
                }
            }

            override fun onAdLoaded(ad: AdInfo) {
                loadListener.onAdLoaded(ad)
            }

            override fun onAdLoadFailed(ad: AdInfo, adError: AdError2<AdInfo>) {
                loadedCount++
                if (loadedCount == expectedCount) {
                    if (bestAd != null) {
                        loadListener.onAdLoadStart(bestAd!!)
                    } else {
                        loadListener.onAdLoadFailed(ad, adError)
                    }
                }
            }
        }
    }

    override fun loadAd3() {
        groupA?.loadAd3()
    }

    override fun destroy() {
        groupA?.destroy()
        if (groupB != null) {
            groupB?.destroy()
        } else {
            fallbackPending = true
        }
    }

    override fun bindControllers() {
        groupA?.bindControllers()
    }

    /**
     * onGroupError, reportShow and reportClick only forward to the tracker's notifyAdLoadFailure,
     * notifyAdLoadSuccess and notifyAdRequest.
     */
    fun onGroupError(ad: AdInfo, adError: AdError2<AdInfo>) {
        groupSelector.notifyAdLoadFailure(ad, adError)
    }

    fun reportShow(ad: AdInfo) {
        groupSelector.notifyAdLoadSuccess(ad)
    }

    fun reportClick(ad: AdInfo) {
        groupSelector.notifyAdRequest(ad)
    }

    fun switchToGroupB(controllerA: ControllableAd?) {
        val helper = CloudSmithCore.Companion
        // When selectChains returns nothing, no group B is made and expectedCount stays 1, but
        // tracking still starts below.
        val adsB = helper.selectChains(partition, controllerA, groupAAds)
        if (adsB.isNotEmpty()) {
            val listener: AdLoadListener<AdInfo> =
                getLoadListener()
            val interactionListener = getInteractionListener()
            val paramsB = controllerData.clone()
            paramsB.adList = adsB
            val partition = partition
            val listenerB = CloudsmithGroupStrategy2(
                this,
                adManager,
                listener,
                interactionListener,
                paramsB,
                partition,
                "GroupB"
            )
            listenerB.bindControllers()
            listenerB.loadAd3()
            if (fallbackPending) {
                listenerB.destroy()
            }
            groupB = listenerB
            if (controllerA != null) {
                expectedCount = 2
            }
            val admobAds = adsB.filter { it.platform == 50002 }
            groupSelector.addSelectedChains(admobAds)
        }
        groupSelector.startTracking()
    }
}
