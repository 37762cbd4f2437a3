/*
 * Plugs the Unity ad platform into the SDK: it picks a bidding or plain controller for each ad
 * config, starts the bidding kit and the Unity SDK, and serves bid token requests. One
 * UnityBidderTokenFetcher in the companion object is shared by every instance. That fetcher is
 * marked ready and run before Unity starts. The Unity init callback clears readiness again,
 * reporting success on the first progress event or failure on error. getInstance finds the creator
 * in the SDK registry by 50033, the same code getType returns.
 */
package com.lanbelor.ads.unity

import android.content.Context
import com.lanbelor.ads.AdSdkInitializer
import com.lanbelor.ads.AmberAdSdk
import com.lanbelor.ads.ad.config.BaseAdConfig
import com.lanbelor.ads.ad.controller.ControllableAd
import com.lanbelor.ads.ad.manager.AdManager
import com.lanbelor.ads.bidding.BiddingCodes
import com.lanbelor.ads.excetion.AdException
import com.lanbelor.ads.listener.InitCallback
import com.lanbelor.ads.listener.InitError
import com.lanbelor.ads.task.TaskCallback
import com.lanbelor.ads.unity.bidding.UnityBidderTokenFetcher
import com.lanbelor.ads.unity.bidding.UnityBiddingAdController
import com.lanbelor.ads.utils.CommonUtils

class UnityAdPlatformCreator : AdSdkInitializer() {

    override fun createController(adManager: AdManager, config: BaseAdConfig): ControllableAd? {
        return try {
            // The platform id, not the ad type, decides between the bidding controller and the
            // plain one.
            if (BiddingCodes.isBidCode(config.platformId2)) {
                UnityBiddingAdController(adManager, config)
            } else {
                UnityAdController(adManager, config)
            }
        } catch (e: AdException) {
            null
        }
    }

    override fun initSdk(context: Context, appKeyMap: String?) {
        com.zenbevio.biddingkit.bridge.BiddingKit2.initialize(context)
        // Readiness is set before this first run, which passes no callback, and is cleared again
        // once Unity reports progress or an error.
        bidding.setReady(true)
        bidding.run(null)
        UnityAdsManager.getInstance().initialize(context, appKeyMap, object : InitCallback {
            override fun onProgress(progress: Int) {
                // Any progress event counts as a successful init; onComplete adds nothing after
                // it.
                bidding.setReady(false)
                notifyInitSuccess()
            }

            override fun onComplete() = Unit

            override fun onError(totalCount: Int, error: InitError) {
                bidding.setReady(false)
                notifyInitFailed(error)
            }
        })
    }

    override fun getType(): Int = 50033

    override fun getName(): String = "unity"

    /**
     * The priority comes from an integer in the app's manifest metadata.
     */
    override fun getPriority(): Int = CommonUtils.getMetaDataInt("LIB_AD_UNITY_VERSION_CODE")

    @Synchronized
    fun requestBidToken(callback: TaskCallback<String?>?) {
        bidding.run(callback)
    }

    @Synchronized
    fun resetBidding() {
        bidding.reset()
    }

    override fun getTimeout(): Int = 50036

    companion object {
        /**
         * Shared across instances, so requestBidToken and resetBidding act on the same fetcher
         * whichever creator calls them.
         */
        private val bidding = UnityBidderTokenFetcher()

        @JvmStatic
        fun getInstance(): UnityAdPlatformCreator {
            // The cast relies on the registry holding this class under the code getType returns.
            return AmberAdSdk.getInstance().getAdPlatformCreators()
                .get(50033) as UnityAdPlatformCreator
        }
    }
}
