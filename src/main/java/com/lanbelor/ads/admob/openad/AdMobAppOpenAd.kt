/*
 * Adapts an AdMob app open ad to ComplianceInterstitialAd. reset builds the SDK load and
 * full-screen callbacks, which turn AdMob events into calls on the inherited load and interaction
 * listeners. showAd routes display through AdDisplayGate, with a fallback that reports a show
 * failure. Readiness is delegated to the same gate, which checks the held AppOpenAd.
 */
package com.lanbelor.ads.admob.openad

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.appopen.AppOpenAd.AppOpenAdLoadCallback
import com.lanbelor.ads.ad.controller.ControllableAd
import com.lanbelor.ads.ad.error.AdError2
import com.lanbelor.ads.admob.utils.AdDisplayGate
import com.lanbelor.ads.interstitial.base.ComplianceInterstitialAd

class AdMobAppOpenAd(
    context: Context,
    ownerController: ControllableAd
) : ComplianceInterstitialAd(context, ownerController) {

    override fun isActivityReady(): Boolean {
        return showHelper.isReady(appOpenAd)
    }

    override fun reset() {
        loadCallback = object : AppOpenAdLoadCallback() {
            override fun onAdFailedToLoad(error: LoadAdError) {
                // callbackNotified makes a load failure reach the load listener at most once, even
                // if the SDK reports it again.
                if (!callbackNotified) {
                    callbackNotified = true
                    loadListener.onAdLoadFailed(this@AdMobAppOpenAd, AdError2.newError(this@AdMobAppOpenAd, error.code, error.message))
                }
            }

            override fun onAdLoaded(ad: AppOpenAd) {}
        }

        fullScreenCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                interactionListener.onAdClosed(this@AdMobAppOpenAd)
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                interactionListener.onAdShowFailed(this@AdMobAppOpenAd, AdError2.newError(this@AdMobAppOpenAd, adError.code, adError.message))
            }

            override fun onAdClicked() {
                interactionListener.onAdClicked(this@AdMobAppOpenAd)
            }

            // An impression both tells the interaction listener that the ad was shown and records
            // it with the tracker.
            override fun onAdImpression() {
                interactionListener.onAdShown(this@AdMobAppOpenAd)
                adTracker.onAdImpression(this@AdMobAppOpenAd)
            }

            override fun onAdShowedFullScreenContent() {}
        }
    }

    /**
     * Kotlin runs initializers in declaration order, so this block executes before the properties
     * below it. The two lateinit callbacks have no initializer and so keep what reset assigned;
     * giving them one would overwrite that value.
     */
    init {
        reset()
    }

    private var appOpenAd: AppOpenAd? = null

    private lateinit var loadCallback: AppOpenAdLoadCallback

    private lateinit var fullScreenCallback: FullScreenContentCallback

    private val showHelper = AdDisplayGate<AppOpenAd>(this)

    override fun loadAd() {}

    override fun showAd(activity: Activity) {
        // AdDisplayGate chooses between the two lambdas. The second one reports a show failure
        // with code -1 instead of showing the ad.
        showHelper.showOrFallback(
            { appOpenAd?.show(activity) },
            {
                interactionListener.onAdShowFailed(
                    this@AdMobAppOpenAd,
                    AdError2.newError(this@AdMobAppOpenAd, -1, "No Match Privacy Policy")
                )
            }
        )
    }

    override fun releaseResources() {
        notifyObservers()
    }

}
