package com.lanbelor.ads.unity

import android.annotation.SuppressLint
import com.lanbelor.ads.ad.config.BaseAdConfig
import com.lanbelor.ads.ad.controller.SimpleAdController
import com.lanbelor.ads.ad.manager.AdManager
import com.lanbelor.ads.excetion.AdException

/**
 * The constructor may throw AdException, which createController turns into a null controller.
 * loadAd does nothing here.
 */
internal class UnityAdController @Throws(AdException::class) constructor(adManager: AdManager, adConfig: BaseAdConfig)
    : SimpleAdController(adManager, adConfig) {

    private val adManager: AdManager

    init {
        this.adManager = adManager
    }

    @SuppressLint("MissingPermission")
    override fun loadAd() = Unit
}
