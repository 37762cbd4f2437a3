/*
 * Connects an AppLovin bid result to an interstitial load. BidCallback receives the bid, stores
 * the bidder, auction id and bid on the controller, sets the eCPM from the bid price, tells every
 * registered listener the controller loaded, and then loads an interstitial from the bid payload.
 * setThreshold is a one-shot hook that reports the stored bid back to the bidder as the display
 * winner. Ratio and bid-pair updates have no effect.
 */
package com.lanbelor.ads.applovin.bidding

import android.annotation.SuppressLint
import com.applovin.biddingkit.applovin.AppLovinBidder
import com.applovin.biddingkit.gen.Bid
import com.lanbelor.ads.ad.config.BaseAdConfig
import com.lanbelor.ads.ad.controller.SimpleAdController
import com.lanbelor.ads.ad.error.AdError2
import com.lanbelor.ads.ad.manager.AdManager
import com.lanbelor.ads.applovin.bidding.interstitial.BiddingInterstitialAd
import com.lanbelor.ads.protocol.AdBiddingConfig
import com.lanbelor.ads.protocol.AdListener2

internal class AppLovinBiddingAd(adManager: AdManager, adConfig: BaseAdConfig) : SimpleAdController(adManager, adConfig), AdBiddingConfig {

    private val adManager4 = adManager

    /**
     * These three fields are filled only by BidCallback.onBidSuccess, and setThreshold reports
     * nothing while any of them is still null.
     */
    private var bidder: AppLovinBidder? = null
    private var auctionId: String? = null
    private var bid: Bid? = null

    /**
     * Set on the first setThreshold call even when no bid is stored yet, so at most one winner
     * report is attempted per instance.
     */
    private var winnerNotified = false

    private var bidListeners = mutableListOf<AdListener2>()

    @SuppressLint("MissingPermission")
    override fun loadAd() {
    }

    private fun loadBidInterstitial(payload: String) {
        // Only adTypeId2 3 loads an ad; any other value goes to loadListener as a failure whose
        // message carries the unsupported id.
        when (config.adTypeId2) {
            // 3 is the interstitial ad type, the only one supported here
            3 -> {
                BiddingInterstitialAd(context, this, payload).apply {
                    // This is the eCPM that onBidSuccess set from the bid price just before this
                    // call.
                    setEcpm(this@AppLovinBiddingAd.getValidEcpm())
                }.loadAd()
            }
            else -> {
                loadListener.onAdLoadFailed(this, AdError2.withAd(this, "Don't support AdTypeId:${config.adTypeId2}."))
            }
        }
    }


    /**
     * Listeners accumulate rather than replace each other, and null is ignored; adding the same
     * listener twice makes it hear onAdLoaded twice.
     */
    override fun setListener(listener: AdListener2?) {
        listener?.let {
            bidListeners.add(it)
        }
    }

    override fun setRatio(ratio: Double) {
        // No-Op
    }

    override fun getRatio(): Double {
        // Returns -1.0 because setRatio stores nothing.
        return -1.0
    }

    override fun setThreshold(threshold: Double) {
        if (winnerNotified) {
            return
        }
        winnerNotified = true
        auctionId?.let { auctionId ->
            bid?.let { bid ->
                bidder?.apply {
                    // The waterfall entry is built from the stored bid's own price and bidder
                    // name.
                    notifyDisplayWinner(null, BidWaterfallEntry(bid, bid.price, bid.bidderName), auctionId)
                }
            }
        }
    }

    override fun updateBidPair(id: String?, price: Double, currency: String?, value: Double) {
        // No-Op
    }

    /**
     * A nested class, so it can write the controller's private bid fields directly.
     */
    class BidCallback(private val controller: AppLovinBiddingAd) : AppLovinBidHelper.BidListener {

        override fun onBidSuccess(appLovinBidder: AppLovinBidder, auctionID: String, bid: Bid) {
            controller.apply {

                bidder = appLovinBidder
                this.auctionId = auctionID
                this.bid = bid

                // The price is divided by 100, so a bid price of 300 becomes an eCPM of 3.
                setEcpm(bid.price / 100)
                // Listeners hear onAdLoaded as soon as the bid succeeds, before the interstitial
                // itself has loaded.
                for (listener in bidListeners) {
                    listener.onAdLoaded(this)
                }
                // Runs last, so the fields and eCPM set above are already in place when the
                // interstitial reads the eCPM.
                loadBidInterstitial(bid.payload)
            }
        }

        override fun onBidFailed(errMsg: String) {
            // Bid failures go only to loadListener, not to the listeners collected by setListener.
            controller.loadListener.onAdLoadFailed(controller, AdError2.withAd(controller, errMsg))
        }
    }
}
