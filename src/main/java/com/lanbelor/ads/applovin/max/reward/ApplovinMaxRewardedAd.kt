/*
 * Adapts MAX's shared rewarded-ad object to BaseRewardVideoAd. reset(), run from the constructor,
 * registers the private MaxRewardedAdListener. MAX callbacks are then forwarded to loadListener,
 * interactionListener and adTracker. Load results pass the callbackNotified guard, so only the
 * first success or failure is reported. A success also runs reportRevenue to feed the eCPM to the
 * AppLovinAdController. "Shown" and the tracker impression are both signalled when the video
 * starts, not on display.
 */
package com.lanbelor.ads.applovin.max.reward

import android.app.Activity
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxRewardedAd
import com.lanbelor.ads.ad.controller.ControllableAd
import com.lanbelor.ads.ad.error.AdError2
import com.lanbelor.ads.applovin.AppLovinAdController
import com.lanbelor.ads.reward.video.base.BaseRewardVideoAd
import com.lanbelor.ads.track.AdTrackListenerImpl
import com.lanbelor.ads.track.AdTrackProvider

class ApplovinMaxRewardedAd(
    activity: Activity,
    ownerController: ControllableAd
) : BaseRewardVideoAd(activity, ownerController), AdTrackProvider {

    /**
     * The instance comes from getInstance, which MAX keeps per ad unit id. Another wrapper with
     * the same getLoadPlacementId() can replace this listener, and destroy() affects it too.
     */
    private var rewardedAd = MaxRewardedAd.getInstance(getLoadPlacementId(), activity)

    override fun isActivityReady(): Boolean = rewardedAd.isReady

    override fun getTrackListener(): AdTrackListenerImpl = adTracker

    override fun releaseResources() {
        rewardedAd.destroy()
        notifyObservers()
    }

    override fun loadAd() {

    }

    /**
     * The placement id doubles as MAX's placement name here.
     */
    override fun showVideo(activity: Activity) {
        rewardedAd.showAd(getLoadPlacementId())
    }

    /**
     * Unlike the interstitial, this sets no bid parameter. Calling it again re-attaches this
     * wrapper's listener to the shared instance.
     */
    override fun reset() {
        rewardedAd.setListener(adListener)
    }

    // eCPM is the ad's revenue scaled by 1000, or -1 when no ad is given
    private fun reportRevenue(ad: MaxAd?) {
        // For example, a revenue of 0.004 gives an eCPM of 4.0.
        val ecpm = if (ad != null) ad.revenue * 1000 else -1.0
        setEcpm(ecpm)
        // This cast throws if the owning controller is not an AppLovinAdController. Null listeners
        // in the loop below are skipped.
        val adController = controller as AppLovinAdController
        adController.setPrice(ecpm)
        adController.reportAdEvent(this)
        for (listener in adController.listeners) {
            listener?.onAdLoaded(adController)
        }
    }

    private val adListener = object : MaxRewardedAdListener {
        override fun onAdLoaded(ad: MaxAd?) {
            // Only the first load result, success or failure, is forwarded.
            if (callbackNotified) return
            callbackNotified = true
            reportRevenue(ad)
            loadListener.onAdLoadStart(this@ApplovinMaxRewardedAd)
        }

        override fun onAdLoadFailed(adUnitId: String?, error: MaxError) {
            if (callbackNotified) return
            callbackNotified = true
            loadListener.onAdLoadFailed(
                this@ApplovinMaxRewardedAd, AdError2.newError(
                    this@ApplovinMaxRewardedAd,
                    error.code,
                    error.message
                )
            )
        }

        // A click is reported both to interaction listeners and to tracking.
        override fun onAdClicked(ad: MaxAd?) {
            interactionListener.onAdClicked(this@ApplovinMaxRewardedAd)
            adTracker.onAdClicked(this@ApplovinMaxRewardedAd)
        }

        override fun onAdDisplayed(ad: MaxAd?) {

        }

        override fun onAdDisplayFailed(ad: MaxAd?, error: MaxError) {
            interactionListener.onAdShowFailed(
                this@ApplovinMaxRewardedAd, AdError2.newError(
                    this@ApplovinMaxRewardedAd,
                    error.code,
                    error.message
                )
            )
        }

        override fun onAdHidden(ad: MaxAd?) {
            interactionListener.onAdClosed(this@ApplovinMaxRewardedAd)
        }

        // Video start is the single point where the ad counts as shown and as an impression.
        override fun onRewardedVideoStarted(ad: MaxAd?) {
            interactionListener.onAdShown(this@ApplovinMaxRewardedAd)
            adTracker.onAdImpression(this@ApplovinMaxRewardedAd)
        }

        override fun onRewardedVideoCompleted(ad: MaxAd?) {

        }

        // The reward reaches interactionListener as onAdImpression; the MaxReward's label and
        // amount are not read.
        override fun onUserRewarded(ad: MaxAd?, reward: MaxReward?) {
            interactionListener.onAdImpression(this@ApplovinMaxRewardedAd)
        }
    }

    /**
     * Placed after adListener so that setListener gets an initialized listener rather than null.
     */
    init {
        reset()
    }
}
