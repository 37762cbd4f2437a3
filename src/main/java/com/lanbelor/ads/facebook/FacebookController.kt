/*
 * Chooses which Facebook ad type to start from adConfig.adTypeId2 and builds that ad with this
 * controller as its owner. Each ad gets an empty bid string.
 */
package com.lanbelor.ads.facebook

import com.lanbelor.ads.ad.config.BaseAdConfig
import com.lanbelor.ads.ad.controller.SimpleAdController
import com.lanbelor.ads.ad.manager.AdManager
import com.lanbelor.ads.excetion.AdException
import com.lanbelor.ads.facebook.banner.FbNativeBannerAd
import com.lanbelor.ads.facebook.interstitial.FacebookInterstitialAd
import com.lanbelor.ads.facebook.native_.FacebookNativeAd

/**
 * The constructor may throw AdException. loadAd starts the native (1), banner (2) or interstitial
 * (3) ad without a bid.
 */
class FacebookController @Throws(AdException::class) constructor(private val adManager: AdManager, adConfig: BaseAdConfig): SimpleAdController(adManager, adConfig) {
    override fun loadAd() {
        // Any value other than 1, 2 or 3 matches no branch, so nothing is created or loaded and no
        // callback fires.
        when (adConfig.adTypeId2) {
            1 -> FacebookNativeAd(context, this).loadAdWithBid("")
            // An empty bid fails FbNativeBannerAd.requestAd's TextUtils.isEmpty check, so no bid
            // token is added to the load config.
            2 -> FbNativeBannerAd(context, this).loadWithBid("")
            3 -> FacebookInterstitialAd(context, this).loadAdWithBid("")
        }
    }

}
