/*
 * Connects the Yandex Mobile Ads library to the ad SDK's provider set: it initialises that library
 * and builds YandexAdController instances from ad configs. In test-ad mode, createController
 * replaces the configured unit id with a demo id chosen by adTypeId2 before it builds the
 * controller. A controller constructor that throws yields null instead of an exception. Priority
 * comes from a manifest metadata entry, while name and type identify the provider.
 */
package com.lanbelor.ads.yandex

import android.content.Context
import com.lanbelor.ads.AdSdkInitializer
import com.lanbelor.ads.AmberAdSdk
import com.lanbelor.ads.ad.config.BaseAdConfig
import com.lanbelor.ads.ad.config.BasicOptionsConfig
import com.lanbelor.ads.ad.config.CustomOptionsConfig
import com.lanbelor.ads.ad.config.IntExtraConfig
import com.lanbelor.ads.ad.config.NativeHelperConfig
import com.lanbelor.ads.ad.controller.ControllableAd
import com.lanbelor.ads.ad.manager.AdManager
import com.lanbelor.ads.excetion.AdException
import com.lanbelor.ads.utils.CommonUtils
import com.lanbelor.ads.utils.privacy.ConsentChecker
import com.yandex.mobile.ads.common.MobileAds

class YandexAdProvider: AdSdkInitializer() {

    override fun createController(adManager: AdManager, config: BaseAdConfig): ControllableAd? {
        var finalConfig = config
        // Only test mode rewrites the config; adTypeId2 values outside 1 to 4 keep the original
        // config.
        if (AmberAdSdk.getInstance().isTestAd) {
            when (finalConfig.adTypeId2) {
                1 -> {
                    val changedBuilder = (NativeHelperConfig.toBuilder(finalConfig).setAdUnitId(
                        "R-M-DEMO-native-i")  as NativeHelperConfig.Builder).build()
                    finalConfig = changedBuilder
                }
                2 -> {
                    // Type 2 configs must be IntExtraConfig or this cast throws
                    // ClassCastException; extraInt 1003 picks the 300x250 demo unit, and any other
                    // value picks the 320x50 one.
                    val changedBuilder = (IntExtraConfig.toBuilder(finalConfig).setAdUnitId(
                        if ((finalConfig as IntExtraConfig).extraInt == 1003)
                            "R-M-DEMO-300x250"
                        else "R-M-DEMO-320x50") as IntExtraConfig.Builder).build()
                    finalConfig = changedBuilder
                }
                3 -> {
                    val changedBuilder = (CustomOptionsConfig.toBuilder(finalConfig).setAdUnitId(
                        "R-M-DEMO-interstitial")  as CustomOptionsConfig.Builder).build()
                    finalConfig = changedBuilder

                }
                4 -> {
                    val changedBuilder = (BasicOptionsConfig.toBuilder(finalConfig).setAdUnitId(
                        "R-M-DEMO-rewarded-client-side-rtb")  as BasicOptionsConfig.Builder).build()
                    finalConfig = changedBuilder
                }
            }
        }
        // The AdException is swallowed, so callers receive null and must handle a missing
        // controller.
        var result: YandexAdController? = null
        try {
            result = YandexAdController(adManager, finalConfig)
        } catch (e: AdException) {
        }
        return result
    }

    override fun initSdk(context: Context, sdkAppId: String?) {
        // The debug error indicator and logging are both switched on or off by test mode.
        MobileAds.enableDebugErrorIndicator(AmberAdSdk.getInstance().isTestAd)
        MobileAds.enableLogging(AmberAdSdk.getInstance().isTestAd)
        // Consent is set before initialize, so the library starts with the current data-collection
        // decision.
        MobileAds.setUserConsent(ConsentChecker.isDataCollectionAuthorized(context))
        // notifyInitSuccess runs only from the completion callback; this method has no failure
        // path.
        MobileAds.initialize(context) {
            notifyInitSuccess()
        }
    }

    override fun getPriority(): Int {
        return CommonUtils.getMetaDataInt("LIB_AD_YANDEX_VERSION_CODE")
    }

    override fun getName(): String {
        return "yandex"
    }

    override fun getType(): Int {
        return 50031
    }
}
