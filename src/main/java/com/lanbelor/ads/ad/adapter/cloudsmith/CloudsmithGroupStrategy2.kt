/*
 * Builds one controller per request chain of a group's configuration, loads them through a
 * ParallelAdLoader and relays their load events to the owning CloudsmithGroupStrategy.
 * Construction logs the level indexes, replaces the controller data's ad list with the request
 * chains and fills one shared controller list. bindControllers must run before loadAd3 or destroy,
 * because it creates the loader they delegate to. For controllers whose platform id is 50001, only
 * the first load or failure changes the main strategy's group B selection.
 */
package com.lanbelor.ads.ad.adapter.cloudsmith

import com.lanbelor.ads.ad.adapter.cloudsmith.core.CloudSmithCore
import com.lanbelor.ads.ad.adapter.parallel.core.ParallelAdLoader
import com.lanbelor.ads.ad.controller.AdController
import com.lanbelor.ads.ad.controller.ControllableAd
import com.lanbelor.ads.ad.core.AdInfo
import com.lanbelor.ads.ad.error.AdError2
import com.lanbelor.ads.ad.listener.AdListeners.AdInteractionListener
import com.lanbelor.ads.ad.listener.AdListeners.AdLoadListener
import com.lanbelor.ads.ad.manager.AdManager
import com.lanbelor.ads.ad.strategy.AdStrategy
import com.lanbelor.ads.ad.strategy.Strategy
import com.lanbelor.ads.data.ControllerData
import com.lanbelor.ads.protocol.AdBiddingConfig
import com.lanbelor.ads.protocol.AdListener2

/**
 * Loads the request chains of one cloudsmith group in parallel.
 */
internal class CloudsmithGroupStrategy2(
        private val mainStrategy: CloudsmithGroupStrategy,
        private val adManager: AdManager,
        private val loadListener: AdLoadListener<AdInfo>,
        private val interactionListener: AdInteractionListener<AdInfo>,
        private val controllerData: ControllerData,
        private val mainConf: CloudSmithCore.ChainConfig,
        private val groupName: String
) : Strategy<AdInfo> {

    /**
     * Returns the listener passed in at construction. Controllers instead receive the parallel
     * loader's interaction listener in bindControllers.
     */
    override fun getInteractionListener(): AdInteractionListener<AdInfo> = interactionListener

    private val adList = controllerData.adList
    /**
     * The configuration is derived from the ad list as it was before the init block replaces it
     * with the request chains.
     */
    private val conf = CloudSmithCore.buildConfig(adList)
    private val requestChains = conf.requestChains
    private val controllers = mutableListOf<ControllableAd>()
    private lateinit var mStrategy: AdStrategy<AdInfo>

    init {
        val sb = StringBuilder()
        val level = mainConf.levelIndex
        val levelIndexes = CloudSmithCore.levelIndexes(mainConf.originAdMobChains.size)
        val defaultLevelIndexes = "defaultLevelIndexes →→→↓↓↓\n${levelIndexes.first.joinToString(",")}"
        val allLevelIndexes = "allLevelIndexes →→→↓↓↓\n${levelIndexes.second.joinToString("\n") { it.joinToString(",") }}"
        // A level of -1 selects the default index list. Any other value indexes the full level
        // list and must be within its bounds, or the lookup throws.
        val levelIndexString = if (level == -1) {
            levelIndexes.first.joinToString(",")
        } else {
            levelIndexes.second[level].joinToString(",")
        }
        sb.append(defaultLevelIndexes).append("\n")
                .append(allLevelIndexes).append("\n")
                .append("Current level: $level,info: $levelIndexString").append("\n")
                .append("requestChains: $requestChains").append("\n")
                .append("selectedAdMobChains: ${conf.selectedAdMobChains}")
        val info = sb.toString()
        CloudSmithCore.logDebug(adManager.amberPlacementId, groupName + "\n" + info)

        // From here on the controller data holds only the request chains, and both the controllers
        // and the parallel loader use it.
        controllerData.adList = requestChains
        for (adData in requestChains) {
            val controller = try {
                // The index is the count of controllers already added, so indexes stay consecutive
                // when a chain is skipped. A creation that throws yields null and skips that
                // chain.
                adManager.createController(adManager, controllers.size, controllerData, adData)
            } catch (e: Exception) {
                null
            }
            if (controller is AdController) {
                controllers.add(controller)
                // Every controller receives the same mutable list, which keeps growing as later
                // chains are added.
                controller.setControllers(controllers)
                if (controller is AdBiddingConfig && controller.adPlatformId == 50001) {
                    // Only the first result of this controller decides the winner
                    controller.setListener(object : AdListener2 {
                        override fun onAdLoaded(controller: ControllableAd) {
                            if (!resultReported) {
                                resultReported = true
                                setWinner(controller)
                            }
                        }

                        override fun onAdFailed(controller: ControllableAd, error: String?) {
                            if (!resultReported) {
                                resultReported = true
                                clearWinner(controller)
                            }
                        }
                    })
                }
            }
        }
    }

    @Volatile
    private var resultReported = false

    private fun notifyError(ad: AdInfo, adError: AdError2<AdInfo>) {
        mainStrategy.onGroupError(ad, adError)
    }

    private fun notifyLoaded(ad: AdInfo) {
        mainStrategy.reportShow(ad)
    }

    private fun notifyDisplayed(ad: AdInfo) {
        mainStrategy.reportClick(ad)
    }

    private fun clearWinner(controller: ControllableAd) {
        // Passing null tells the main strategy there is no group B winner. The failed controller
        // itself is not forwarded.
        mainStrategy.switchToGroupB(null)
    }

    private fun setWinner(controller: ControllableAd) {
        mainStrategy.switchToGroupB(controller)
    }

    /**
     * The parallel loader exists only after bindControllers has run. Calling this earlier throws,
     * because the lateinit property is still unset.
     */
    override fun loadAd3() {
        mStrategy.loadAd3()
    }

    override fun destroy() {
        mStrategy.destroy()
    }

    override fun bindControllers() {
        // The loader receives the same shared controller list that the init block built.
        mStrategy = ParallelAdLoader(adManager, loadListener, interactionListener, controllerData, controllers)
        controllers.forEach {
            // Each controller gets its own wrapped relaying listener, so its events reach the main
            // strategy before they reach the loader.
            it.setLoadListener(AdManager.wrapLoadListener(getLoadListener()))
            it.setInteractionListener(mStrategy.interactionListener)
        }
    }

    override fun getLoadListener(): AdLoadListener<AdInfo> {
        return object : AdLoadListener<AdInfo> {
            override fun onAdLoaded(ad: AdInfo) {
                // A completed load is reported to the main strategy through reportClick.
                notifyDisplayed(ad)
                mStrategy.getLoadListener().onAdLoaded(ad)
            }

            override fun onAdLoadStart(ad: AdInfo) {
                // A load start is reported through reportShow.
                notifyLoaded(ad)
                mStrategy.getLoadListener().onAdLoadStart(ad)
            }

            override fun onAdLoadFailed(ad: AdInfo, error: AdError2<AdInfo>) {
                // The main strategy sees the group error before the loader handles the failure.
                notifyError(ad, error)
                mStrategy.getLoadListener().onAdLoadFailed(ad, error)
            }
        }
    }
}
