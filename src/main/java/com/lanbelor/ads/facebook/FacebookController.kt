package com.lanbelor.ads.facebook

import com.lanbelor.ads.ad.config.BaseAdConfig
import com.lanbelor.ads.ad.controller.SimpleAdController
import com.lanbelor.ads.ad.manager.AdManager
import com.lanbelor.ads.excetion.AdException
import com.lanbelor.ads.facebook.interstitial.FacebookInterstitialAd

/**
 * The constructor may throw AdException. loadAd starts the interstitial (ad type 3) without a bid.
 */
class FacebookController @Throws(AdException::class) constructor(private val adManager: AdManager, adConfig: BaseAdConfig): SimpleAdController(adManager, adConfig) {
    override fun loadAd() {
        when (adConfig.adTypeId2) {
            3 -> FacebookInterstitialAd(context, this).loadAdWithBid("")
        }
    }

}
