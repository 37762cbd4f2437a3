/*
 * Loads Amazon banner ads through a flow that starts from a bid. A bid response reaches
 * AmazonBidListener, whose onSuccess asks ApsPricePointGetter for a price point asynchronously.
 * Once a price is found, the controller sets its eCPM, tells each listener added through
 * setListener that the ad loaded, and only then creates and loads a banner. The other bidding
 * settings are no-ops, getRatio returns -1.0, and loadAd only fails ad types other than 2 and does
 * nothing for type 2.
 */
package com.lanbelor.ads.amazon

import android.annotation.SuppressLint
import com.amazon.device.ads.b4
import com.amazon.device.ads.l1
import com.amazon.device.ads.m1
import com.amazon.device.ads.n1
import com.amazon.device.ads.o0
import com.amazon.device.ads.y0
import com.lanbelor.ads.ad.config.BaseAdConfig
import com.lanbelor.ads.ad.config.IntExtraConfig
import com.lanbelor.ads.ad.controller.SimpleAdController
import com.lanbelor.ads.ad.core.AdInfo
import com.lanbelor.ads.ad.error.AdError2
import com.lanbelor.ads.ad.manager.AdManager
import com.lanbelor.ads.amazon.banner.AmazonBannerAd
import com.lanbelor.ads.amazon.pricepoint.ApsPricePointGetter
import com.lanbelor.ads.excetion.AdException
import com.lanbelor.ads.protocol.AdBiddingConfig
import com.lanbelor.ads.protocol.AdListener2
import com.lanbelor.ads.track.AdTrackProvider
import com.lanbelor.ads.utils.AmberLog

class AmazonAdController @Throws(AdException::class) constructor(adManager: AdManager, adConfig: BaseAdConfig) : SimpleAdController(adManager, adConfig), AdBiddingConfig {
    private val dtbClient: l1 = l1()
    /**
     * Each non-null listener passed to setListener is appended without a duplicate check, so one
     * listener added twice gets onAdLoaded twice for each price.
     */
    private val bidListeners = mutableListOf<AdListener2>()

    override fun getRatio(): Double {
        return -1.0
    }

    override fun updateBidPair(key: String?, price: Double, currency: String?, bid: Double) {
        // do nothing
    }

    override fun setRatio(ratio: Double) {
        // do nothing
    }

    override fun setThreshold(threshold: Double) {
        // do nothing
    }

    override fun setListener(listener: AdListener2?) {
        if (listener != null) {
            bidListeners.add(listener)
        }
    }

    private fun createAdSize(config: IntExtraConfig): n1 {
        // extraInt 1003 selects 300x250; any other value gives 320x50.
        return if (config.extraInt == 1003) {
            n1(300, 250, getLoadPlacementId())
        } else {
            n1(320, 50, getLoadPlacementId())
        }
    }

    @SuppressLint("MissingPermission")
    override fun loadAd() {
        // Amazon gives banners only (createBanner), so any other ad type fails its load at once.
        if (config.adTypeId2 != 2) {
            loadListener.onAdLoadFailed(this, AdError2.withAd(this, "Don't support AdTypeId:${config.adTypeId2}."))
        }
    }

    private fun createBanner(placementId: String) {
        // The type is checked again here because this is reached from the bid callback, not from
        // loadAd.
        if (config.adTypeId2 == 2) {
            val amazonBanner = AmazonBannerAd(context, this, placementId)
            // fetchPricePoint calls setEcpm with the found price before running this code, so
            // validEcpm is read after that price is applied.
            amazonBanner.setEcpm(validEcpm)
            // Bid info is attached before loadAd so it is in place when the banner loads.
            setTrackBidInfo(amazonBanner)
            amazonBanner.loadAd()
        } else {
        	loadListener.onAdLoadFailed(this, AdError2.withAd(this,
                    "Don't support AdTypeId:${config.adTypeId2}."))
        }
    }

    private fun fetchPricePoint(pricePoint: String, action: () -> Unit) {
        ApsPricePointGetter.fetchPricePointAsync(pricePoint) { price ->
            if (price == null) {
                AmberLog.warning("${adConfig.platformId2} failed to find APS price point for key $pricePoint")
                loadListener.onAdLoadFailed(this@AmazonAdController,
                        AdError2.withMessage("Amazon bid failed: failed to find APS price point for key $pricePoint"))
                return@fetchPricePointAsync
            }
            setEcpm(price)
            // Listeners get the controller itself, before the banner exists, so they hear of the
            // bid even if the banner load later fails.
            bidListeners.forEach { listener ->
                listener.onAdLoaded(this)
            }
            action()
        }
    }

    /**
     * A nested, not inner, class, so it holds the controller explicitly and can still call its
     * private members.
     */
    class AmazonBidListener(private val adController: AmazonAdController) : y0 {
        override fun onSuccess(response: m1) {
            val pricePoint = b4.e(response)
            adController.fetchPricePoint(pricePoint) {
                val bidInfo = b4.c(response)
                adController.createBanner(bidInfo)
            }
        }

        override fun onFailure(adError: o0) {
            adController.loadListener.onAdLoadFailed(adController,
                    AdError2.withMessage("Amazon bid failed: ${adError.b().name} ${adError.c()}"))
        }
    }

    private fun setTrackBidInfo(ad: AdInfo) {
    	// An ad that is not an AdTrackProvider gets no bid info; otherwise only the ad unit id is
    	// passed, with two nulls.
    	val adTrackProvider = if (ad is AdTrackProvider) ad else null
        val trackListener = adTrackProvider?.getTrackListener()
        trackListener?.setBidInfo(config.adUnitId, null, null)
    }
}
