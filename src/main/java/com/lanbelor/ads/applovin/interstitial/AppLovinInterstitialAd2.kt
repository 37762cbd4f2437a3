/*
 * Shows a plain AppLovin interstitial. The dialog is created once on the application context, and
 * reset, run from init, attaches display and click listeners that forward to interactionListener.
 * showAd passes the stored ad to the dialog's showAndRender. Readiness depends on an ad being
 * held. SDK load failures reach loadListener at most once through the callbackNotified flag.
 */
package com.lanbelor.ads.applovin.interstitial

import android.app.Activity
import android.content.Context
import com.applovin.adview.AppLovinInterstitialAd
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdDisplayListener
import com.applovin.sdk.AppLovinAdLoadListener
import com.applovin.sdk.AppLovinSdk
import com.lanbelor.ads.ad.base.AbstractAd
import com.lanbelor.ads.ad.controller.ControllableAd
import com.lanbelor.ads.ad.error.AdError2
import com.lanbelor.ads.interstitial.base.ComplianceInterstitialAd

internal class AppLovinInterstitialAd2(context: Context, ownerController: ControllableAd) : ComplianceInterstitialAd(context, ownerController) {

    /**
     * Declared before the init block, so it is initialized by the time reset runs.
     */
    private val dialog = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(AbstractAd.getAppContext()), AbstractAd.getAppContext())

    private var ad: AppLovinAd? = null

    init {
        reset()
    }

    override fun isActivityReady(): Boolean {
        // Ready only once an ad is held.
        return ad != null
    }

    override fun releaseResources() {
        notifyObservers()
    }

    override fun loadAd() {
    }

    override fun showAd(activity: Activity) {
        dialog.showAndRender(ad)
    }

    override fun reset() {
        // Calling reset again re-registers listeners on the same dialog instead of creating a new
        // one.
        dialog.apply {
            setAdDisplayListener(object : AppLovinAdDisplayListener {
                override fun adHidden(p0: AppLovinAd?) {
                    interactionListener.onAdClosed(this@AppLovinInterstitialAd2)
                }

                override fun adDisplayed(p0: AppLovinAd?) {
                    interactionListener.onAdShown(this@AppLovinInterstitialAd2)
                }
            })
            setAdClickListener {
                interactionListener.onAdClicked(this@AppLovinInterstitialAd2)
            }
        }
    }

    private val loadListener3 = object : AppLovinAdLoadListener {

        override fun adReceived(p0: AppLovinAd?) {
        }

        override fun failedToReceiveAd(p0: Int) {
            // Only the first failure is reported. The numeric code doubles as the message, so code
            // 5 gives message "5".
            if (callbackNotified) {
                return
            }
            callbackNotified = true
            loadListener.onAdLoadFailed(this@AppLovinInterstitialAd2, AdError2.newError(this@AppLovinInterstitialAd2, p0, p0.toString()))
        }
    }
}
