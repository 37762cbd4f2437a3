/*
 * Runs one bidding ad. loadAd does nothing itself: the work starts when a BidAuctionListener gets
 * an auction result. On success the listener stores the bidder, auction id and bid on its owner
 * and sets ecpm from the price. It then tells every registered listener the ad is loaded and loads
 * the interstitial from the bid payload. setRatio, setThreshold and notifyResult report win, loss
 * and result to the bidder. Each does nothing until an auction id and bid are stored, and sends at
 * most once.
 */
package com.lanbelor.ads.unity.bidding

import android.annotation.SuppressLint
import com.lanbelor.ads.ad.config.BaseAdConfig
import com.lanbelor.ads.ad.controller.SimpleAdController
import com.lanbelor.ads.ad.core.AdInfo
import com.lanbelor.ads.ad.error.AdError2
import com.lanbelor.ads.ad.manager.AdManager
import com.lanbelor.ads.excetion.AdException
import com.lanbelor.ads.protocol.AdBiddingConfig
import com.lanbelor.ads.protocol.AdListener2
import com.lanbelor.ads.track.AdTrackProvider
import com.lanbelor.ads.unity.bidding.interstitial.UnityBiddingInterstitialAd

internal class UnityBiddingAdController @Throws(AdException::class) constructor(adManager: AdManager, adConfig: BaseAdConfig) :
    SimpleAdController(adManager, adConfig), AdBiddingConfig {

    /**
     * Each of the three flags guards one bidder callback, so repeated calls send it only once;
     * nothing shown resets them.
     */
    @Volatile
    private var resultNotified = false

    @Volatile
    private var lossNotified = false

    @Volatile
    private var winNotified = false

    private val adManager: AdManager

    init {
        this.adManager = adManager
    }

    private val listeners = mutableListOf<AdListener2>()

    private var bidder: com.zenbevio.biddingkit.unity.UnityBidder? = null

    private var bid: com.zenbevio.biddingkit.gen.BidResult? = null

    private var auctionId: String? = null

    @SuppressLint("MissingPermission")
    override fun loadAd() = Unit

    /**
     * A null listener is ignored; the same listener added twice is notified twice.
     */
    override fun setListener(value: AdListener2?) {
        value?.let(listeners::add)
    }

    /**
     * Only ad type 3 is built; any other type is reported to loadListener as unsupported and
     * nothing loads.
     */
    private fun loadInterstitial(payload: String) {
        val loadedAd = when (config.adTypeId2) {
            3 -> UnityBiddingInterstitialAd(
                context,
                this,
                payload
            ).also {
                // The ecpm and bid info go on the ad before loadAd starts it.
                it.ecpm = ecpm
                attachBidInfo(it)
            }
            else -> null
        } ?: run {
            loadListener.onAdLoadFailed(
                this,
                AdError2.withAd(this, "Don't support AdTypeId:${config.adTypeId2}.")
            )
            return
        }
        loadedAd.loadAd()
    }

    // Only ads that provide a tracker get the bid info attached.
    private fun attachBidInfo(ad: AdInfo) {
        (ad as? AdTrackProvider)?.getTrackListener()?.setBidInfo(config.adUnitId, null, null)
    }

    /**
     * Used as the win signal: the ratio value is ignored and the stored bid is reported through
     * onBidRequested.
     */
    override fun setRatio(ratio: Double) {
        auctionId?.also { id ->
            bid?.also {
                if (!winNotified) {
                    winNotified = true
                    bidder?.onBidRequested(
                        null,
                        createEntry(it),
                        id
                    )
                }
            }
        }
    }

    /**
     * Used as the loss signal: the threshold value is ignored and the stored bid is reported
     * through onBidFailed.
     */
    override fun setThreshold(threshold: Double) {
        auctionId?.also { id ->
            bid?.also {
                if (!lossNotified) {
                    lossNotified = true
                    bidder?.onBidFailed(
                        null,
                        createEntry(it),
                        id
                    )
                }
            }
        }
    }

    override fun updateBidPair(firstKey: String?, firstValue: Double, secondKey: String?, secondValue: Double) = Unit

    /**
     * Always -1.0; updateBidPair above keeps no pair to derive a ratio from.
     */
    override fun getRatio(): Double = -1.0

    fun notifyResult() {
        auctionId?.also { id ->
            bid?.also {
                if (!resultNotified) {
                    resultNotified = true
                    bidder?.onBidSucceeded(null, createEntry(it), id)
                }
            }
        }
    }

    private fun createEntry(bid: com.zenbevio.biddingkit.gen.BidResult): BiddingEntry {
        return BiddingEntry(
            bid,
            bid.price,
            bid.bidderName
        )
    }

    class BidAuctionListener(private val owner: UnityBiddingAdController): UnityBidKitBidder.BidCallback {
        override fun onBidSuccess(unityBidder: com.zenbevio.biddingkit.unity.UnityBidder, auctionID: String, bid: com.zenbevio.biddingkit.gen.BidResult) {
            owner.bidder = unityBidder
            owner.auctionId = auctionID
            owner.bid = bid

            val acp = (bid.price / 100).toDouble()
            owner.ecpm = acp
            // Listeners hear onAdLoaded before the interstitial has even started loading.
            for (listener in owner.listeners) {
                listener.onAdLoaded(owner)
            }
            owner.loadInterstitial(bid.payload)
        }

        /**
         * A failed auction goes only to loadListener; the listeners added through setListener are
         * not told.
         */
        override fun onBidFailed(errMsg: String) {
            val listener = owner.loadListener
            listener.onAdLoadFailed(owner, AdError2.withAd(owner, errMsg))
        }
    }
}
