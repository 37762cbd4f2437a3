/*
 * Wraps the AppLovin incentivized interstitial for BaseRewardVideoAd. The SDK object is created
 * with the application context from AbstractAd, not the constructor's context, and show() uses
 * that same context. show() passes the private playback, display and click listeners, which report
 * start, hide and click to interactionListener. Hiding the ad reports an impression and then a
 * close, in that order.
 */
package com.lanbelor.ads.applovin.reward

import android.app.Activity
import android.content.Context
import com.applovin.adview.AppLovinIncentivizedInterstitial
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdClickListener
import com.applovin.sdk.AppLovinAdDisplayListener
import com.applovin.sdk.AppLovinAdLoadListener
import com.applovin.sdk.AppLovinAdVideoPlaybackListener
import com.lanbelor.ads.ad.base.AbstractAd
import com.lanbelor.ads.ad.controller.ControllableAd
import com.lanbelor.ads.ad.error.AdError2
import com.lanbelor.ads.reward.video.base.BaseRewardVideoAd

class ApplovinIncentivizedReward(
    context: Context,
    ownerController: ControllableAd
) : BaseRewardVideoAd(context, ownerController) {

    /**
     * Created once per wrapper, from the application context, so it does not hold the caller's
     * activity.
     */
    private var incentivizedInterstitial =
        AppLovinIncentivizedInterstitial.create(AbstractAd.getAppContext())

    /**
     * Readiness is the SDK's isAdReadyToDisplay flag.
     */
    override fun isActivityReady(): Boolean {
        return incentivizedInterstitial.isAdReadyToDisplay
    }

    /**
     * Only observers are notified; no SDK object is torn down here.
     */
    override fun releaseResources() {
        notifyObservers()
    }

    override fun loadAd() {

    }

    override fun showVideo(activity: Activity) {
        // The null sits in the reward-listener slot, so no reward callbacks reach this class. The
        // activity parameter is not used.
        incentivizedInterstitial.show(
            AbstractAd.getAppContext(), null, videoListener,
            adDisplayListener, clickListener
        )
    }

    /**
     * reset() is empty, so running it before the listener fields below are initialized reads
     * nothing.
     */
    init {
        reset()
    }

    override fun reset() {

    }

    private val adLoadListener = object : AppLovinAdLoadListener {
        override fun adReceived(ad: AppLovinAd?) {

        }

        // Only the first failure passes the guard. The message is just the numeric code as text;
        // for example, code 5 becomes "5".
        override fun failedToReceiveAd(errorCode: Int) {
            if (callbackNotified) return
            callbackNotified = true
            loadListener.onAdLoadFailed(
                this@ApplovinIncentivizedReward, AdError2.newError(
                    this@ApplovinIncentivizedReward,
                    errorCode, errorCode.toString()
                )
            )
        }
    }

    private val videoListener =
        object : AppLovinAdVideoPlaybackListener {
            // The ad counts as shown once playback begins, not when it is displayed.
            override fun videoPlaybackBegan(ad: AppLovinAd?) {
                interactionListener.onAdShown(this@ApplovinIncentivizedReward)
            }

            override fun videoPlaybackEnded(
                ad: AppLovinAd?,
                percentViewed: Double,
                fullyWatched: Boolean
            ) {

            }
        }

    private val adDisplayListener = object : AppLovinAdDisplayListener {
        override fun adDisplayed(ad: AppLovinAd?) {

        }

        override fun adHidden(ad: AppLovinAd?) {
            // The impression is reported on close, just before onAdClosed.
            interactionListener.onAdImpression(this@ApplovinIncentivizedReward)
            interactionListener.onAdClosed(this@ApplovinIncentivizedReward)
        }
    }

    /**
     * Inside a SAM lambda, this means the enclosing wrapper, so no this@ label is needed, unlike
     * in the object expressions above.
     */
    private val clickListener = AppLovinAdClickListener { interactionListener.onAdClicked(this) }

}
