/*
 * Drives one Facebook bidding slot. It gets a bidder token, builds a bidder for the configured ad
 * format, and once a bid arrives creates the matching native, native banner, interstitial or
 * rewarded video ad from the bid payload. When isReady holds, creation is deferred, and whichever
 * of onAdShown or onAdClosed runs first decides whether the pending bid loads or the load fails.
 * Win and loss prices from updateBidPair produce a virtual price, and the first call to
 * setThreshold or setRatio sends at most one win or loss notice.
 */
package com.lanbelor.ads.facebook.bidding

import android.text.TextUtils
import com.facebook.biddingkit.gen.c
import com.lanbelor.ads.AmberAdSdk
import com.lanbelor.ads.ad.AdWithAnalytics
import com.lanbelor.ads.ad.config.BaseAdConfig
import com.lanbelor.ads.ad.controller.SimpleAdController
import com.lanbelor.ads.ad.core.AdInfo
import com.lanbelor.ads.ad.error.AdError2
import com.lanbelor.ads.ad.manager.AdManager
import com.lanbelor.ads.excetion.AdException
import com.lanbelor.ads.facebook.FacebookAdProvider
import com.lanbelor.ads.facebook.banner.FbNativeBannerAd
import com.lanbelor.ads.facebook.interstitial.FacebookInterstitialAd
import com.lanbelor.ads.facebook.native_.FacebookNativeAd
import com.lanbelor.ads.facebook.reward_video.FbRewardVideoAd
import com.lanbelor.ads.protocol.AdBiddingConfig
import com.lanbelor.ads.protocol.AdVisibilityState
import com.lanbelor.ads.protocol.AdListener2
import com.lanbelor.ads.track.AdTrackProvider
import com.lanbelor.ads.utils.AmberLog

internal class FacebookBiddingAdapter @Throws(AdException::class) constructor(
    private val manager: AdManager
    , config: BaseAdConfig
) : SimpleAdController(manager, config), AdBiddingConfig, AdVisibilityState {

    /**
     * The bid kept so onAdClosed can turn it into an ad when creation was deferred.
     */
    internal var pendingBid: c? = null

    internal val listeners: MutableList<AdListener2> = mutableListOf<AdListener2>()

    /**
     * The bid that receives the win or loss notice.
     */
    internal var bidResponse: c? = null

    /**
     * -1.0 means no price yet; getRatio only counts prices above zero.
     */
    private var winPrice: Double = -1.0
    private var lossPrice: Double = -1.0
    private var bidCurrency: String? = null
    private var bidToken: String? = null

    /**
     * Set by whichever of onAdShown or onAdClosed runs first, so the other one does nothing.
     */
    private var bidTriggered = false

    /**
     * Guards setThreshold and setRatio so only the first of them sends a notice. It is set even
     * when bidResponse is null, and in that case no notice goes out at all.
     */
    @Volatile
    private var notified = false

    override fun loadAd() {
    }

    /**
     * True only at ad step 3, with origin load method "9" and load method 7 or 8; in that state a
     * new bid waits for show or close instead of loading.
     */
    override fun isReady(): Boolean = adStep == 3
            && "9" == adConfig.originLoadMethod
            && listOf(7, 8).contains(adConfig.loadMethod2)

    /**
     * A null listener is ignored, and a listener added twice is called twice.
     */
    override fun setListener(listener: AdListener2?) {
        listener?.let { listeners.add(it) }
    }

    /**
     * Tells every added listener first, then the load listener.
     */
    internal fun reportFailure(s: String?) {
        listeners.forEach {
            it.onAdFailed(this, s)
        }
        loadListener.onAdLoadFailed(this, AdError2.withAd(this, s))
    }

    /**
     * If the show comes first, the pending bid is dropped and the load is reported as failed.
     */
    override fun onAdShown() {
        if (!bidTriggered) {
            bidTriggered = true
            loadListener.onAdLoadFailed(this, AdError2.withAd(this, "Be notified do not request ad creative"))
        }
    }

    override fun onAdClosed() {
        if (!bidTriggered) {
            bidTriggered = true
            pendingBid?.let { createAdForBid(it) }
        }
    }

    /**
     * Each supported type sets the adapter's ecpm and bid info on the new ad before loading the
     * payload, so the ad carries the values present at this moment. Unsupported types fail the
     * adapter.
     */
    internal fun createAdForBid(bid: c) {
        when (adConfig.adTypeId2) {
            1 -> FacebookNativeAd(context, this, bid.placementId).let {
                it.setEcpm(validEcpm)
                this.attachAnalytics(it)
                it.loadAdWithBid(bid.payload)
            }

            2 -> FbNativeBannerAd(context, this, bid.placementId).let {
                it.setEcpm(validEcpm)
                this.attachAnalytics(it)
                it.loadWithBid(bid.payload)
            }

            3 -> FacebookInterstitialAd(
                context,
                this,
                bid.placementId
            ).let {
                it.setEcpm(validEcpm)
                this.attachAnalytics(it)
                it.loadAdWithBid(bid.payload)
            }

            4 -> FbRewardVideoAd(context, this, bid.placementId).let {
                it.setEcpm(validEcpm)
                this.attachAnalytics(it)
                it.loadAdWithBid(bid.payload)
            }

            else -> {
                reportFailure("Don't support AdTypeId:${adConfig.adTypeId2}.")
            }
        }
    }

    private fun attachAnalytics(ad: AdInfo) {
        if (ad is AdWithAnalytics) {
            ad.getAnalytics()?.setBiddingResult(adConfig.adUnitId, bidCurrency, bidToken)
        }
        (ad as? AdTrackProvider)?.getTrackListener()?.setBidInfo(
            adConfig.adUnitId,
            bidCurrency,
            bidToken
        )
    }

    /**
     * Stores both prices for getRatio, plus the currency and token that attachAnalytics copies
     * into ads created afterwards.
     */
    override fun updateBidPair(currency: String?, win: Double, token: String?, loss: Double) {
        bidCurrency = currency
        winPrice = win
        bidToken = token
        lossPrice = loss
    }

    /**
     * setThreshold and setRatio share one flag, so whichever comes first decides win or loss; the
     * notice runs on the kit's executor.
     */
    override fun setThreshold(price: Double) {
        if (!notified) {
            notified = true
            AmberLog.info("FBBidding notifyWin")
            com.facebook.biddingkit.utils.a_2.e.execute(Runnable { bidResponse?.notifyWin() })
        }
    }

    override fun setRatio(price: Double) {
        if (!notified) {
            notified = true
            AmberLog.info("FBBidding notifyLoss")
            com.facebook.biddingkit.utils.a_2.e.execute(Runnable { bidResponse?.notifyLoss() })
        }
    }

    /**
     * Only prices above zero count. Win 4 and loss 2 give (4 + 1.5) / 2 = 2.75, win 4 alone gives
     * 2.0, and loss 2 alone gives 4.25. Anything else, including a zero price alongside a positive
     * one, gives -1.0.
     */
    override fun getRatio(): Double {
        val virtualPrice = if (winPrice > 0 && lossPrice > 0) {
            (winPrice + lossPrice * 0.75) / 2
        } else if (winPrice > 0 && lossPrice < 0) {
            winPrice * 0.5
        } else if (winPrice < 0 && lossPrice > 0) {
            lossPrice * 2.125
        } else -1.0
        AmberLog.info("TaiChi_Biding=>mWinPrice:$winPrice,mLossPrice:$lossPrice,virtualPrice:$virtualPrice")
        return virtualPrice
    }

    /**
     * The token arrives asynchronously from the platform-50001 provider, and buildBidder then
     * passes the callback either a bidder or null.
     */
    private fun requestBidder(callback: (com.facebook.biddingkit.bidders.c?) -> Unit) {
        // 50001: Facebook ad platform
        (AmberAdSdk.getInstance().adPlatformCreators[50001] as FacebookAdProvider)
            .requestBidderToken { token -> buildBidder(callback, this, token) }
    }

    companion object {

        fun buildBidder(
            callback: (com.facebook.biddingkit.bidders.c?) -> Unit,
            adapter: FacebookBiddingAdapter,
            token: String?
        ) {
            // A missing token, or an ad type outside 1 to 4, passes null so the callback can
            // report the failure.
            if (TextUtils.isEmpty(token)) {
                callback.invoke(null)
                return
            }
            val adunitId = adapter.loadAppId
            val title = adapter.loadPlacementId
            // These type ids map to the same formats that createAdForBid builds, so a bid's format
            // matches the ad class that loads it.
            val adFormat = when (adapter.adConfig.adTypeId2) {
                1 -> com.facebook.biddingkit.gen.f.NATIVE
                4 -> com.facebook.biddingkit.gen.f.REWARDED_VIDEO
                3 -> com.facebook.biddingkit.gen.f.INTERSTITIAL
                2 -> com.facebook.biddingkit.gen.f.NATIVE_BANNER
                else -> {
                    callback.invoke(null)
                    return
                }
            }
            // The bidder uses the adapter's load app id and load placement id, plus the SDK's
            // test-ad setting.
            callback.invoke(
                com.facebook.biddingkit.facebook.bidder.c.b(
                    adunitId,
                    title,
                    adFormat, token
                ).x(AmberAdSdk.getInstance().isTestAd).c()
            )
        }
    }
}
