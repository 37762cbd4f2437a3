/*
 * Wraps one AppLovin MAX interstitial so the ad framework can load, show, track and release it.
 * The constructor runs reset(), which attaches the private MaxAdListener and passes the
 * controller's price to the ad as an extra parameter. MAX callbacks are then routed to
 * loadListener, interactionListener and adTracker. Only the first load callback, success or
 * failure, gets through the callbackNotified guard. On success, reportRevenue turns the ad's
 * revenue into an eCPM for the AppLovinAdController and its listeners.
 */
package com.lanbelor.ads.applovin.max.interstitial

import android.app.Activity
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd
import com.lanbelor.ads.ad.controller.ControllableAd
import com.lanbelor.ads.ad.error.AdError2
import com.lanbelor.ads.applovin.AppLovinAdController
import com.lanbelor.ads.interstitial.base.ComplianceInterstitialAd
import com.lanbelor.ads.protocol.PriceHolder
import com.lanbelor.ads.track.AdTrackListenerImpl
import com.lanbelor.ads.track.AdTrackProvider
import com.lanbelor.ads.utils.AmberLog

class ApplovinMaxInterstitial(
    activity: Activity,
    ownerController: ControllableAd
) : ComplianceInterstitialAd(activity, ownerController), AdTrackProvider {

    /**
     * The ad unit id comes from getLoadPlacementId(). Each wrapper owns one MAX interstitial,
     * bound to the activity it was built with.
     */
    private val maxInterstitialAd = MaxInterstitialAd(getLoadPlacementId(), activity)

    /**
     * Readiness comes straight from the MAX object's isReady flag.
     */
    override fun isActivityReady(): Boolean {
        return maxInterstitialAd.isReady
    }

    override fun getTrackListener(): AdTrackListenerImpl = adTracker

    /**
     * The MAX object is a val created only once, so after destroy() this wrapper has no way to
     * load again.
     */
    override fun releaseResources() {
        maxInterstitialAd.destroy()
        notifyObservers()
    }

    /**
     * loadListener.onAdLoaded runs synchronously, before the MAX request starts. The real result
     * arrives later through adListener, and the tracker records the request only after loadAd()
     * has been called.
     */
    override fun loadAd() {
        loadListener.onAdLoaded(this)
        maxInterstitialAd.loadAd()
        adTracker.onAdRequested(this)
    }

    override fun showAd(activity: Activity) {
        // The placement id is passed as MAX's placement name, so it is the same string used as the
        // ad unit id.
        maxInterstitialAd.showAd(getLoadPlacementId())
    }

    override fun reset() {
        maxInterstitialAd.setListener(adListener)
        setBidInfo()
    }

    /**
     * This cast throws if the controller is not a PriceHolder. A null price skips the block, so no
     * extra parameter is set.
     */
    private fun setBidInfo() {
        val ecpm = (controller as PriceHolder).getPrice()

        ecpm?.let {
            val cpm = it.toDouble()
            // For a price of 1.5, cpm is 1.5 and the parameter value is "1.5", while the log shows
            // "1.500000".
            maxInterstitialAd.setExtraParameter("jC7Fp", cpm.toString())
            AmberLog.config(String.format("ApplovinDynamicBid---> InterstitialAd set eCPM: %f", cpm))
        }
    }

    // eCPM is the ad's revenue scaled by 1000, or -1 when no ad is given
    private fun reportRevenue(ad: MaxAd?) {
        val ecpm = if (ad != null) ad.revenue * 1000 else -1.0
        setEcpm(ecpm)
        // This cast throws ClassCastException if the owning controller is not an
        // AppLovinAdController.
        val adController = controller as AppLovinAdController
        adController.setPrice(ecpm)
        adController.reportAdEvent(this)
        // Null entries in the listener list are skipped.
        for (listener in adController.listeners) {
            listener?.onAdLoaded(adController)
        }
    }

    private val adListener = object : MaxAdListener {
        override fun onAdLoaded(ad: MaxAd?) {
            // Load callbacks that arrive after the first one are dropped.
            if (callbackNotified) return
            callbackNotified = true
            reportRevenue(ad)
            loadListener.onAdLoadStart(this@ApplovinMaxInterstitial)
        }

        override fun onAdLoadFailed(adUnitId: String?, error: MaxError) {
            if (callbackNotified) return
            callbackNotified = true
            loadListener.onAdLoadFailed(this@ApplovinMaxInterstitial,
                AdError2.newError(
                    this@ApplovinMaxInterstitial,
                    error.code,
                    error.message
                )
            )
        }

        // A click goes both to the interaction listener and to the tracker.
        override fun onAdClicked(ad: MaxAd?) {
            interactionListener.onAdClicked(this@ApplovinMaxInterstitial)
            adTracker.onAdClicked(this@ApplovinMaxInterstitial)
        }

        // Tracking counts the display as the impression.
        override fun onAdDisplayed(ad: MaxAd?) {
            interactionListener.onAdShown(this@ApplovinMaxInterstitial)
            adTracker.onAdImpression(this@ApplovinMaxInterstitial)
        }

        override fun onAdDisplayFailed(ad: MaxAd?, error: MaxError) {
            interactionListener.onAdShowFailed(this@ApplovinMaxInterstitial,
                AdError2.newError(
                    this@ApplovinMaxInterstitial,
                    error.code,
                    error.message
                )
            )
        }

        // Closing is reported only to interactionListener; the tracker is not told.
        override fun onAdHidden(ad: MaxAd?) {
            interactionListener.onAdClosed(this@ApplovinMaxInterstitial)
        }
    }

    /**
     * Initializers run in declaration order, so this block must stay below adListener. Otherwise
     * setListener would receive the still-null field.
     */
    init {
        reset()
    }
}
