/*
 * Loads an ad by trying the first controller and moving down its chain of next candidates on
 * failure. Callbacks first pass through a timeout wrapper. It arms a 15-second timer on
 * onAdLoaded, cancels it on the first onAdLoadStart or failure, and turns an expired timer into a
 * failure before handing off to the shared head listener. The head listener advances the chain
 * until a start is reported or no candidate is left, then sends one All_Failures error.
 */
package com.lanbelor.ads.ad.adapter.serial

import com.lanbelor.ads.ad.AdWithAnalytics
import com.lanbelor.ads.ad.base.AbstractAd
import com.lanbelor.ads.ad.controller.ControllableAd
import com.lanbelor.ads.ad.core.AdInfo
import com.lanbelor.ads.ad.error.AdError2
import com.lanbelor.ads.ad.listener.AdListeners
import com.lanbelor.ads.ad.manager.AdManager
import com.lanbelor.ads.ad.strategy.AdStrategy
import com.lanbelor.ads.data.ControllerData

/**
 * Head-tail strategy: loads top-priority first; a failure or a timeout triggers loading the next candidate.
 */
class HeadTailStrategy(
    private val adManager: AdManager,
    loadListener: AdListeners.AdLoadListener<AdInfo>,
    interactionListener: AdListeners.AdInteractionListener<AdInfo>,
    private val controllerData: ControllerData,
    private val controllers: List<ControllableAd>
) : AdStrategy<AdInfo>(adManager, loadListener, interactionListener, controllerData, controllers) {

    /**
     * Every wrapper returned from getLoadListener shares this listener, so its failedOver flag
     * covers all of them.
     */
    private val headListener = HeadListener()

    override fun loadAd3() {
        controllers[0].loadAd()
    }

    override fun getLoadListener(): AdListeners.AdLoadListener<AdInfo> {
        return TimeoutListener(headListener)
    }

    private inner class HeadListener : AdListeners.AdLoadListener<AdInfo> {

        /**
         * Set on the first onAdLoadStart or when the chain runs out; once set, later starts are
         * not forwarded and failures no longer advance the chain.
         */
        private var failedOver = false

        override fun onAdLoaded(ad: AdInfo) {
            loadListener.onAdLoaded(ad)
        }

        override fun onAdLoadStart(ad: AdInfo) {
            if (!failedOver) {
                failedOver = true
                loadListener.onAdLoadStart(ad)
            }
        }

        override fun onAdLoadFailed(ad: AdInfo, adError: AdError2<AdInfo>) {
            if (!failedOver) {
                val controller = AbstractAd.getOwnerController(ad)
                failOver(controller)
            }
        }

        private fun failOver(controller: ControllableAd) {
            // If A fails and has next B, B is loaded; if B then fails with no next, the outer
            // listener gets a single All_Failures error for B.
            if (controller.hasNext()) {
                controller.getNext().loadAd()
            } else {
                failedOver = true
                loadListener.onAdLoadFailed(controller, AdError2.withAd(controller, "All_Failures"))
            }
        }
    }

    private class TimeoutListener(
        private val loadListenerImpl: HeadListener
    ) : AdListeners.AdLoadListener<AdInfo> {

        private var loaded = false
        private var failed = false
        private var timeoutTask: Runnable? = null

        override fun onAdLoaded(ad: AdInfo) {
            // Only the first onAdLoaded arms the timer, because timeoutTask is never cleared
            // afterwards.
            if (timeoutTask == null) {
                TimeoutTask(ad).apply { mainHandler.postDelayed(this, 15_000) }.also { timeoutTask = it }
                loadListenerImpl.onAdLoaded(ad)
            }
        }

        override fun onAdLoadStart(ad: AdInfo) {
            if (!loaded) {
                loaded = true
                timeoutTask?.let { mainHandler.removeCallbacks(it) }
                loadListenerImpl.onAdLoadStart(ad)
            }
        }

        override fun onAdLoadFailed(ad: AdInfo, adError: AdError2<AdInfo>) {
            if (!loaded && !failed) {
                failed = true
                timeoutTask?.let { mainHandler.removeCallbacks(it) }
                loadListenerImpl.onAdLoadFailed(ad, adError)
            }
        }

        private inner class TimeoutTask(private val ad: AdInfo) : Runnable {
            override fun run() {
                // Acts only if neither a start nor a failure arrived within 15,000 ms, and goes
                // through onAdLoadFailed so the timeout is handled like a real failure, including
                // failover.
                if (!loaded && !failed) {
                    (ad as? AdWithAnalytics)?.getAnalytics()?.onTimeout("error_timeout")

                    @Suppress("UNCHECKED_CAST")
                    onAdLoadFailed(ad, AdError2.newError(ad, -1, "error_timeout") as AdError2<AdInfo>)
                }
            }
        }
    }
}
