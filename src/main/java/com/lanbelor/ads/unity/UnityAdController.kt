package com.lanbelor.ads.unity

import android.annotation.SuppressLint
import com.lanbelor.ads.ad.config.BaseAdConfig
import com.lanbelor.ads.ad.controller.SimpleAdController
import com.lanbelor.ads.ad.manager.AdManager
import com.lanbelor.ads.excetion.AdException
import com.lanbelor.ads.unity.interstitial.UnityInterstitialAd

/**
 * The constructor may throw AdException, which createController turns into a null controller.
 * loadAd loads the interstitial (ad type 3).
 */
internal class UnityAdController @Throws(AdException::class) constructor(adManager: AdManager, adConfig: BaseAdConfig)
    : SimpleAdController(adManager, adConfig) {

    private val adManager: AdManager

    init {
        this.adManager = adManager
    }

    @SuppressLint("MissingPermission")
    override fun loadAd() {
        when (config.adTypeId2) {
            3 -> UnityInterstitialAd(context, this).loadAd()
        }
    }
}
