/*
 * Ad controller for AppLovin that builds a MAX banner or interstitial from the config's ad type
 * and hands it this controller. It also implements the bidding and price interfaces. The price is
 * simply stored. Listeners passed to setListener are collected. The ratio, threshold and bid-pair
 * calls only write a log line.
 */
package com.lanbelor.ads.applovin

import android.annotation.SuppressLint
import android.app.Activity
import com.lanbelor.ads.ad.config.BaseAdConfig
import com.lanbelor.ads.ad.controller.SimpleAdController
import com.lanbelor.ads.ad.core.AdInfo
import com.lanbelor.ads.ad.error.AdError2
import com.lanbelor.ads.ad.manager.AdManager
import com.lanbelor.ads.applovin.max.banner.MaxBannerAd
import com.lanbelor.ads.applovin.max.interstitial.ApplovinMaxInterstitial
import com.lanbelor.ads.excetion.AdException
import com.lanbelor.ads.protocol.AdBiddingConfig
import com.lanbelor.ads.protocol.AdListener2
import com.lanbelor.ads.protocol.PriceHolder
import com.lanbelor.ads.track.AdTrackProvider
import com.lanbelor.ads.utils.AmberLog

class AppLovinAdController @Throws(AdException::class) constructor(
        adManager: AdManager,
        adConfig: BaseAdConfig) : SimpleAdController(adManager, adConfig), AdBiddingConfig, PriceHolder {
    /**
     * Stays null until setPrice is called.
     */
    private var price: Double? = null
    /**
     * Keeps every non-null listener in the order it was added, duplicates included. Nothing here
     * removes them.
     */
    private val bidListeners: MutableList<AdListener2> = ArrayList()

    override fun getPrice(): Double? {
        return price
    }

    override fun setPrice(price: Double) {
        this.price = price
    }

    override fun setListener(listener: AdListener2?) {
        if (null != listener) bidListeners.add(listener)
    }

    /**
     * Returns a new copy on each read, so callers can iterate while listeners are still being
     * added.
     */
    val listeners: List<AdListener2>
        get() = ArrayList(bidListeners)

    /**
     * Fixed at -1.0; setRatio does not change it.
     */
    override fun getRatio(): Double {
        return -1.0
    }

    /**
     * The setRatio, setThreshold and updateBidPair methods ignore their arguments and only log.
     */
    override fun setRatio(win: Double) {
        AmberLog.config("ApplovinControler -> notifyLoss")
    }

    override fun setThreshold(price: Double) {
        AmberLog.config("ApplovinControler -> notifyWin")
    }

    override fun updateBidPair(bid: String?, win: Double, Placement: String?, loss: Double) {
        AmberLog.config("ApplovinControler -> notifyWinLossPlacement")
    }

    @SuppressLint("MissingPermission")
    override fun loadAd() {
        // Type 2 builds a banner and type 3 an interstitial. Both need the controller's context to
        // be an Activity; otherwise the load fails with "Activity is null." Any other type fails
        // at once.
        when (config.adTypeId2) {
            // MAX builds its banner and its interstitial on an activity
            2 -> (context as? Activity)?.let { MaxBannerAd(it, this).loadAd() }
                ?: loadListener.onAdLoadFailed(this, AdError2.withAd(this, "Activity is null."))
            3 -> (context as? Activity)?.let { ApplovinMaxInterstitial(it, this).loadAd() }
                ?: loadListener.onAdLoadFailed(this, AdError2.withAd(this, "Activity is null."))
            else -> loadListener.onAdLoadFailed(this, AdError2.withAd(this, "Don't support AdTypeId:${config.adTypeId2}."))
        }
    }

    /**
     * Does nothing unless the ad implements AdTrackProvider and returns a non-null track listener.
     * That listener then gets TrackValues.VALUE with two null arguments.
     */
    fun reportAdEvent(ad: AdInfo) {
        val trackProvider = ad as? AdTrackProvider
        if (trackProvider != null) {
            val tracker = trackProvider.getTrackListener()
            tracker?.setBidInfo(TrackValues.VALUE, null, null)
        }
    }
}
