/*
 * Declares the callbacks an ad chain receives: state queries, main-thread posting, and fail, load
 * and show events.
 */
package com.lanbelor.ads.ad.adapter.parallel.matcher

import com.lanbelor.ads.ad.controller.ControllableAd

interface AdChainListener {

    fun isLoaded(): Boolean
    fun isShowing(): Boolean

    fun runOnMainThread(runnable: Runnable?)

    fun onAdChainFailed(controller: ControllableAd)
    fun onAdChainLoaded(controller: ControllableAd?)
    fun onAdChainShown(controller: ControllableAd)
}
