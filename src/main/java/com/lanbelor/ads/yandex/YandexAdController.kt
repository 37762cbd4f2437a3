package com.lanbelor.ads.yandex

import android.annotation.SuppressLint
import com.lanbelor.ads.ad.config.BaseAdConfig
import com.lanbelor.ads.ad.controller.SimpleAdController
import com.lanbelor.ads.ad.error.AdError2
import com.lanbelor.ads.ad.manager.AdManager
import com.lanbelor.ads.excetion.AdException

/**
 * Construction may throw AdException, which the provider turns into a null controller.
 */
class YandexAdController @Throws(AdException::class) constructor(private val adManager: AdManager, adConfig: BaseAdConfig): SimpleAdController(adManager, adConfig) {
    @SuppressLint("MissingPermission")
    override fun loadAd() {
        // This tree has no Yandex ad classes, so every ad type fails its load and the chain moves on.
        loadListener.onAdLoadFailed(this, AdError2.withAd(this, "Don't support AdTypeId:${config.adTypeId2}."))
    }
}
