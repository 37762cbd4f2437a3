package com.lanbelor.ads.facebook

import com.lanbelor.ads.ad.config.BaseAdConfig
import com.lanbelor.ads.ad.controller.SimpleAdController
import com.lanbelor.ads.ad.manager.AdManager
import com.lanbelor.ads.excetion.AdException

/**
 * The constructor may throw AdException, and loadAd here starts no request.
 */
class FacebookController @Throws(AdException::class) constructor(private val adManager: AdManager, adConfig: BaseAdConfig): SimpleAdController(adManager, adConfig) {
    override fun loadAd() {
    }

}
