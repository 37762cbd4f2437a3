/*
 * Registers Amazon as an ad SDK under the name "amazon" and type 50030, with its priority read
 * from manifest metadata. createController rewrites banner configs in test mode to carry test ids
 * picked by size code, and returns null when the controller constructor throws AdException.
 * initSdk finds an app key, fails with NO_APP_KEY when it has none, stores a GDPR flag in the
 * default SharedPreferences, then starts the SDK and reports success or failure to the base class.
 */
package com.lanbelor.ads.amazon

import android.content.Context
import android.preference.PreferenceManager
import android.text.TextUtils
import com.amazon.device.ads.q0
import com.lanbelor.ads.AdSdkInitializer
import com.lanbelor.ads.AmberAdSdk
import com.lanbelor.ads.ad.config.BaseAdConfig
import com.lanbelor.ads.ad.config.IntExtraConfig
import com.lanbelor.ads.ad.controller.ControllableAd
import com.lanbelor.ads.ad.manager.AdManager
import com.lanbelor.ads.config.AdConfigManager
import com.lanbelor.ads.excetion.AdException
import com.lanbelor.ads.listener.InitError
import com.lanbelor.ads.utils.CommonUtils
import com.lanbelor.ads.utils.privacy.ConsentChecker

class AmazonAdProvider : AdSdkInitializer() {
    override fun getName(): String = "amazon"
    override fun getType(): Int = 50030
    override fun getPriority(): Int = CommonUtils.getMetaDataInt("LIB_AD_AMAZON_VERSION_CODE")

    override fun createController(adManager: AdManager, config: BaseAdConfig): ControllableAd? {
        var baseConfig = config

        var sdkTestPlacementId: String? = null
        // Only banner configs in test mode are rewritten; the cast assumes such configs are
        // IntExtraConfig.
        if (AmberAdSdk.getInstance().isTestAd && (baseConfig.adTypeId2 == 2)) {
            val extraInt = (baseConfig as IntExtraConfig).extraInt

            // The same 1003 size code that AmazonAdController.createAdSize uses for 300x250.
            sdkTestPlacementId = if (extraInt == 1003) {
                "AMAZON_TEST_SLOT_ID_300X250"
            } else {
                "AMAZON_TEST_SLOT_ID_320X50"
            }

            // The test app id is set to the config's own sdkAppId2.
            baseConfig =  IntExtraConfig.toBuilder(baseConfig)
                    .setSdkTestAppId(baseConfig.sdkAppId2)
                    .setSdkTestPlacementId(sdkTestPlacementId)
                    .build()
        }

        var controller: AmazonAdController? = null
        try {
            controller = AmazonAdController(adManager, baseConfig)
        } catch (ex: AdException) {
            // do nothing
        }
        return controller
    }

    override fun initSdk(context: Context, appKey: String?) {
        var realAppKey: String? = appKey
        // Only null falls back to the configured id; an empty string is kept and fails the check
        // below.
        if (realAppKey == null) {
            realAppKey = AdConfigManager.getInstance().getAppId(type)
        }

        if (TextUtils.isEmpty(realAppKey)) {
            notifyInitFailed(InitError.NO_APP_KEY)
            return
        }

        q0.g(AmberAdSdk.getInstance().isTestAd)
        q0.i(AmberAdSdk.getInstance().isTestAd)

        val preferences = PreferenceManager.getDefaultSharedPreferences(context)
        // The IAB TCF key gets 1 for EEA users and 0 otherwise, and is written before the SDK
        // starts.
        preferences.edit().putInt("IABTCF_gdprApplies", if (ConsentChecker.isEeaUser(context)) 1 else 0).apply()

        // An IllegalArgumentException here reports init as failed.
        try {
            // Even in test mode, a real app key must exist to get past the empty check above.
            val amazonAppKey = if (AmberAdSdk.getInstance().isTestAd) "AMAZON_TEST_APP_KEY" else realAppKey
            q0.v(amazonAppKey, context)
        } catch (ex: IllegalArgumentException) {
            notifyInitFailed(InitError.NO_APP_KEY)
            return
        }
        // Reached only when the start call returned without IllegalArgumentException; other
        // exception types are not caught here.
        notifyInitSuccess()
    }
}
