/*
 * Ad controller for the TTAdSdk network that creates the format-specific ad, keeps extra listeners
 * and relays auction outcomes. loadAd builds the interstitial for type 3. A priced banner calls
 * back into reportBidEvent and getListeners. setRatio reports a loss and setThreshold a win to
 * whichever of bannerAd and interstitialAd exist. Both share one flag, so only the first result of
 * either kind is forwarded.
 */
package com.lanbelor.ads.tt_international

import android.annotation.SuppressLint
import com.lanbelor.ads.ad.config.BaseAdConfig
import com.lanbelor.ads.ad.controller.SimpleAdController
import com.lanbelor.ads.ad.core.AdInfo
import com.lanbelor.ads.ad.manager.AdManager
import com.lanbelor.ads.excetion.AdException
import com.lanbelor.ads.protocol.AdBiddingConfig
import com.lanbelor.ads.protocol.AdListener2
import com.lanbelor.ads.tt_international.banner.TTInternationalBanner
import com.lanbelor.ads.tt_international.intertitial.TtInternationalInterstitialAd
import com.lanbelor.ads.track.AdTrackProvider
import com.lanbelor.ads.utils.AmberLog

class TTInternationalController @Throws(AdException::class) constructor(adManager: AdManager, adConfig: BaseAdConfig) : SimpleAdController(adManager, adConfig), AdBiddingConfig {

    val adManager2: AdManager = adManager

    // 竞价结果只通知一次
    private var mBiddingNotified = false
    var interstitialAd: TtInternationalInterstitialAd? = null
    var bannerAd: TTInternationalBanner? = null

    private val mListeners = ArrayList<AdListener2?>()

    fun getListeners(): List<AdListener2?> {
        // Returns a copy, so callers can iterate while listeners are being added.
        return ArrayList(mListeners)
    }

    @SuppressLint("MissingPermission")
    override fun loadAd() {
        // Only type 3 is handled; any other type starts no load.
        when (config.adTypeId2) {
            3 -> TtInternationalInterstitialAd(context, this).also { interstitialAd = it }.loadAd()
        }
    }

    override fun getRatio(): Double {
        // Always a fixed -1.0.
        return -1.0
    }

    override fun setListener(listener: AdListener2?) {
        listener?.let {
            mListeners.add(it)
        }
    }

    override fun setRatio(price: Double) {
        // Example: setRatio(0.0) sets the flag but notifies nothing, so a later setThreshold(1.5)
        // is ignored as well.
        if (!mBiddingNotified) {
            mBiddingNotified = true
            AmberLog.config("Pangle Bidding notifyLoss price = $price")
            if (price > 0) {
                bannerAd?.notifyBidResult(price, false)
                interstitialAd?.sendBidResult(price, false)
            }
        }
    }

    override fun updateBidPair(s: String?, price: Double, currency: String?, ratio: Double) {
        AmberLog.config("TTInternationalController -> notifyWinLossPlacement")
    }

    override fun setThreshold(price: Double) {
        if (!mBiddingNotified) {
            mBiddingNotified = true
            AmberLog.config("Pangle Bidding notifyWin price = $price")
            if (price > 0) {
                bannerAd?.notifyBidResult(price, true)
                interstitialAd?.sendBidResult(price, true)
            }
        }
    }


    fun reportBidEvent(ad: AdInfo) {
        // Ads that don't implement AdTrackProvider are ignored; otherwise the tracker is marked as
        // bidding with no price bounds, which sends "highest" and "lowest" unless the platform
        // takes the ecpm branch.
        val adTrackProvider = if(ad is AdTrackProvider) ad as AdTrackProvider else null
        adTrackProvider?.getTrackListener()?.apply {
            this.setBidInfo(TtInternationalInfo.NAME, null, null)
        }
    }

}
