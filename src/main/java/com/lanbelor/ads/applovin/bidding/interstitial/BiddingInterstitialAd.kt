/*
 * Shows an AppLovin interstitial that was won through bidding and carries the bid's payload token.
 * reset, run from init, creates an interstitial dialog on the application context and routes its
 * display and click events to interactionListener. showAd renders the stored ad through that
 * dialog, or reports a show failure when there is no dialog. Readiness depends only on whether an
 * ad is held. Load failures from the SDK reach loadListener once, guarded by callbackNotified.
 */
package com.lanbelor.ads.applovin.bidding.interstitial

import android.app.Activity
import android.content.Context
import com.applovin.adview.AppLovinInterstitialAd
import com.applovin.adview.AppLovinInterstitialAdDialog
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdDisplayListener
import com.applovin.sdk.AppLovinAdLoadListener
import com.applovin.sdk.AppLovinSdk
import com.lanbelor.ads.ad.base.AbstractAd
import com.lanbelor.ads.ad.controller.ControllableAd
import com.lanbelor.ads.ad.error.AdError2
import com.lanbelor.ads.interstitial.base.ComplianceInterstitialAd

internal class BiddingInterstitialAd(context: Context, ownerController: ControllableAd, private val adToken: String) : ComplianceInterstitialAd(context, ownerController) {

    private var dialog: AppLovinInterstitialAdDialog? = null

    private var ad: AppLovinAd? = null

    init {
        // Runs at construction, so a dialog exists before showAd can be called.
        reset()
    }

    override fun isActivityReady(): Boolean {
        return ad != null
    }

    override fun releaseResources() {
        notifyObservers()
    }

    override fun loadAd() {
    }

    override fun showAd(activity: Activity) {
        // The failure branch is taken only when no dialog exists; the ad itself is not checked
        // here.
        if (dialog != null) {
            dialog?.showAndRender(ad)
        } else {
            interactionListener.onAdShowFailed(this, AdError2.withAd(this, "Ad is null"))
        }
    }

    override fun reset() {
        // Each call builds a new dialog on the application context rather than on the Activity
        // that showAd receives, and replaces the previous one.
        dialog = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(AbstractAd.getAppContext()), AbstractAd.getAppContext()).apply {
            setAdDisplayListener(BidAdDisplayListener(this@BiddingInterstitialAd))
            setAdClickListener { onAdClick(this@BiddingInterstitialAd, it) }
        }
    }

    /**
     * Hidden maps to onAdClosed and displayed maps to onAdShown; the AppLovinAd argument is
     * ignored.
     */
    private class BidAdDisplayListener(owner: BiddingInterstitialAd) : AppLovinAdDisplayListener {

        private val owner = owner

        override fun adHidden(p0: AppLovinAd?) {
            owner.interactionListener.onAdClosed(owner)
        }

        override fun adDisplayed(p0: AppLovinAd?) {
            owner.interactionListener.onAdShown(owner)
        }
    }

    private val loadListener2 = object : AppLovinAdLoadListener {

        override fun adReceived(p0: AppLovinAd?) {
        }

        override fun failedToReceiveAd(p0: Int) {
            // callbackNotified lets only the first failure through. The integer code is used as
            // both code and message, so code 5 becomes message "5".
            if (callbackNotified) {
                return
            }
            callbackNotified = true
            loadListener.onAdLoadFailed(this@BiddingInterstitialAd, AdError2.newError(this@BiddingInterstitialAd, p0, p0.toString()))
        }
    }

    private fun onAdClick(owner: BiddingInterstitialAd, ad: AppLovinAd?) {
        owner.interactionListener.onAdClicked(owner)
    }
}
