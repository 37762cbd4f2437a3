package com.lanbelor.ads.yandex

import android.annotation.SuppressLint
import com.lanbelor.ads.ad.config.BaseAdConfig
import com.lanbelor.ads.ad.controller.SimpleAdController
import com.lanbelor.ads.ad.manager.AdManager
import com.lanbelor.ads.excetion.AdException

/**
 * Construction may throw AdException, which the provider turns into a null controller.
 */
class YandexAdController @Throws(AdException::class) constructor(private val adManager: AdManager, adConfig: BaseAdConfig): SimpleAdController(adManager, adConfig) {
    @SuppressLint("MissingPermission")
    override fun loadAd() {

    }
}
