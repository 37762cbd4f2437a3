/*
 * Registers AppLovin as an ad platform under type 50027. It creates controllers, swapping in fixed
 * test placement ids when test ads are on and testMode is set. In testMode it sets the mediation
 * provider, user id and consent flags, then waits for the first activity creation to initialize
 * the SDK. Otherwise it initializes the SDK right away. Both paths then start BiddingKit and
 * request a bidding token through a token provider shared by all instances.
 */
package com.lanbelor.ads.applovin

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import com.applovin.biddingkit.bridge.BiddingKit
import com.applovin.sdk.AppLovinPrivacySettings
import com.applovin.sdk.AppLovinSdk
import com.lanbelor.ads.AdSdkInitializer
import com.lanbelor.ads.AmberAdSdk
import com.lanbelor.ads.ad.config.BaseAdConfig
import com.lanbelor.ads.ad.config.BasicOptionsConfig
import com.lanbelor.ads.ad.config.CustomOptionsConfig
import com.lanbelor.ads.ad.config.IntExtraConfig
import com.lanbelor.ads.ad.controller.ControllableAd
import com.lanbelor.ads.ad.manager.AdManager
import com.lanbelor.ads.applovin.bidding.AppLovinBiddingAd
import com.lanbelor.ads.applovin.bidding.BiddingTokenProvider
import com.lanbelor.ads.excetion.AdException
import com.lanbelor.ads.task.TaskCallback
import com.lanbelor.ads.utils.ActivityLifecycleBase
import com.lanbelor.ads.utils.AdvertisingIdManager
import com.lanbelor.ads.utils.CommonUtils
import com.lanbelor.ads.utils.privacy.ConsentChecker

class AppLovinPlatformCreator @JvmOverloads constructor(
        val testMode: Boolean = false) : AdSdkInitializer() {

    /**
     * Read from the manifest meta-data key LIB_AD_APPLOVIN_VERSION_CODE.
     */
    override fun getPriority(): Int {
        return CommonUtils.getMetaDataInt("LIB_AD_APPLOVIN_VERSION_CODE")
    }

    override fun getName(): String {
        return "applovin"
    }

    override fun getType(): Int {
        // The same 50027 key that getInstance uses to look this creator up.
        return 50027
    }

    override fun createController(adManager: AdManager, config: BaseAdConfig): ControllableAd? {
        var adConfig = config
        // Test placement ids replace the configured ones only when the SDK's test-ad flag and
        // testMode are both true.
        val adTypeId = adConfig.adTypeId2
        // Test ads swap in fixed test placement ids per ad type
        if (AmberAdSdk.getInstance().isTestAd && testMode) {
            adConfig = if (adTypeId == 2) {
                // Assumes a type-2 config is an IntExtraConfig. An extraInt of 1003, the value the
                // banner also uses to pick MREC size, selects the first id; any other value
                // selects the second.
                val testId = if ((adConfig as IntExtraConfig).extraInt == 1003) {
                    "27451b956049be1e"
                } else {
                    "0a753945a3aeb68e"
                }
                IntExtraConfig.toBuilder(adConfig)
                        .setSdkTestPlacementId(testId)
                        .build()
            } else if (adTypeId == 3) {
                CustomOptionsConfig.toBuilder(adConfig)
                        .setSdkTestPlacementId("e299ddcfd26ccf42")
                        .build()
            } else if (adTypeId == 4) {
                BasicOptionsConfig.toBuilder(adConfig)
                        .setSdkTestPlacementId("45963c866b66993b")
                        .build()
            } else {
                adConfig
            }
        }
        return try {
            // Checks platformId2 on the config that was passed in, not on the rebuilt one. 50035
            // selects the bidding ad; anything else gets the plain controller.
            if (config.platformId2 == 50035) {
                AppLovinBiddingAd(adManager, adConfig)
            } else {
                AppLovinAdController(adManager, adConfig)
            }
        } catch (e: AdException) {
            null
        }
    }

    override fun initSdk(context: Context, appId: String?) {
        // Verbose SDK logging follows the SDK-wide test-ad flag, not testMode.
        AppLovinSdk.getInstance(context).settings.setVerboseLogging(AmberAdSdk.getInstance().isTestAd)

        if (testMode) {
            AppLovinSdk.getInstance(context).mediationProvider = "max"
            AppLovinSdk.getInstance(context).setUserIdentifier(AdvertisingIdManager.getDeviceId(context))
            // Consent and do-not-sell are set as opposites from the same check.
            val hasUserConsent = ConsentChecker.isDataCollectionAuthorized(context)
            AppLovinPrivacySettings.setHasUserConsent(hasUserConsent, context)
            AppLovinPrivacySettings.setDoNotSell(!hasUserConsent, context)
            // If the application context is not an Application, no callback is registered, so this
            // path never calls notifyInitSuccess.
            var app: Application? = null
            val appContext = context.applicationContext
            if (appContext is Application) {
                app = appContext
            }
            app?.registerActivityLifecycleCallbacks(ActivityInitCallback(app, this))
        } else {
            AppLovinSdk.initializeSdk(context) { notifyInitSuccess() }
        }
        // Runs straight after either init path, without waiting for the SDK's init callback.
        BiddingKit.init(context)
        biddingManager.requestToken(null)
    }

    /**
     * Locks on this instance, while biddingManager is shared through the companion object.
     */
    @Synchronized
    fun requestBiddingToken(callback: TaskCallback<String>?) {
        biddingManager.requestToken(callback)
    }

    companion object {
        /**
         * One provider shared by every instance of this class.
         */
        private val biddingManager = BiddingTokenProvider()

        @JvmStatic
        fun getInstance(): AppLovinPlatformCreator {
            // The cast throws if no creator is registered under 50027 or the one found is of
            // another type.
            return AmberAdSdk.getInstance().adPlatformCreators[50027] as AppLovinPlatformCreator
        }

    }

    class ActivityInitCallback(private val application: Application,
                               private val platformCreator: AppLovinPlatformCreator
    ) : ActivityLifecycleBase() {

        @SuppressLint("MissingPermission")
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            // Runs on the first activity created after registration, passing that activity to the
            // SDK's initialize call.
            AppLovinSdk.initializeSdk(activity) {
                platformCreator.notifyInitSuccess()
            }
            // Unregisters itself so the SDK is initialized only once through this callback.
            application.unregisterActivityLifecycleCallbacks(this)
        }
    }
}
