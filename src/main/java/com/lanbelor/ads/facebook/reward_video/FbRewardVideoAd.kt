/*
 * Wraps a Facebook ads SDK rewarded video so the shared reward-video base and its controller can
 * drive it. The constructor resolves a placement id, creates the SDK ad and attaches one listener
 * to a reusable load-config builder. That listener forwards SDK callbacks to the base's load and
 * interaction listeners, the ad tracker, eCPM reporting and bidding analysis. Loading goes through
 * loadAdWithBid, which adds the bid to that same builder before building and sending the request,
 * since loadAd is empty.
 */
package com.lanbelor.ads.facebook.reward_video

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.RewardedVideoAd
import com.facebook.ads.RewardedVideoAdListener
import com.lanbelor.ads.ad.controller.ControllableAd
import com.lanbelor.ads.ad.error.AdError2
import com.lanbelor.ads.facebook.bidding.BiddingAnalysis
import com.lanbelor.ads.facebook.util.FbUtils
import com.lanbelor.ads.reward.video.base.BaseRewardVideoAd
import com.lanbelor.ads.track.AdTrackListenerImpl
import com.lanbelor.ads.track.AdTrackProvider
import com.lanbelor.ads.utils.AmberLog
import com.lanbelor.ads.value.EcpmReporter

class FbRewardVideoAd : BaseRewardVideoAd, AdTrackProvider {
  /**
   * One SDK ad serves this wrapper for its whole life and is destroyed in releaseResources.
   */
  private val rewardedVideoAd: RewardedVideoAd

  /**
   * Kept as a field so the listener set in the constructor and any bid added later end up in the
   * same built config.
   */
  private val loadConfigBuilder: RewardedVideoAd.RewardedVideoAdLoadConfigBuilder

  constructor(context: Context, ownerController: ControllableAd, customPlacementId: String? = null) : super(context, ownerController) {
    // FbUtils chooses among the SDK id, the optional custom id and the test id.
    val placementId = FbUtils.resolvePlacementId(sdkPlacementId, customPlacementId, this.sdkTestPlacementId)
    rewardedVideoAd = RewardedVideoAd(getAppContext(), placementId)
    loadConfigBuilder = rewardedVideoAd.buildLoadAdConfig()

    AmberLog.debug("${FbRewardVideoTag.TAG} initAd placementId = $sdkPlacementId")
    loadConfigBuilder.withAdListener(object : RewardedVideoAdListener {
      override fun onAdLoaded(ad: Ad?) {
        loadListener.onAdLoadStart(this@FbRewardVideoAd)
      }

      override fun onError(ad: Ad?, error: AdError) {
        // Report the load failure only once
        if (!canShow) {
          canShow = true

          loadListener.onAdLoadFailed(this@FbRewardVideoAd,
              AdError2.newError(this@FbRewardVideoAd, error.errorCode, error.errorMessage))
        }
      }

      override fun onAdClicked(ad: Ad?) {
        interactionListener.onAdClicked(this@FbRewardVideoAd)
        adTracker.onAdClicked(this@FbRewardVideoAd)
      }

      override fun onRewardedVideoCompleted() {
        interactionListener.onAdImpression(this@FbRewardVideoAd)
      }

      // The SDK's impression callback drives the shown notification, impression tracking, eCPM
      // resolution and bidding analysis together.
      override fun onLoggingImpression(ad: Ad?) {
        interactionListener.onAdShown(this@FbRewardVideoAd)
        adTracker.onAdImpression(this@FbRewardVideoAd)
        EcpmReporter.resolveEcpm(this@FbRewardVideoAd)
        BiddingAnalysis.onBidShown(this@FbRewardVideoAd)
      }

      override fun onRewardedVideoClosed() {
        interactionListener.onAdClosed(this@FbRewardVideoAd)
      }
    })
  }

  fun loadAdInternal(bid: String?) {
    // For a null or empty bid, withBid is skipped and the builder keeps only what the constructor
    // set.
    if (!TextUtils.isEmpty(bid)) {
      loadConfigBuilder.withBid(bid)
    }

    loadListener.onAdLoaded(this)
    BiddingAnalysis.onBidWin(this)
    rewardedVideoAd.loadAd(loadConfigBuilder.build())

    adTracker.onAdRequested(this)
  }

  override fun releaseResources() {
    // The SDK ad is destroyed before observers are notified.
    rewardedVideoAd.destroy()
    notifyObservers()
  }

  override fun loadAd() {
  }

  override fun showVideo(activity: Activity) {
    rewardedVideoAd.show()
  }

  override fun isActivityReady(): Boolean {
    // Ready only when the SDK reports a loaded ad that has not been invalidated since.
    return rewardedVideoAd.isAdLoaded && !rewardedVideoAd.isAdInvalidated
  }

  override fun reset() {
  }

  /**
   * Entry point for bid-based loads; the bid goes straight to loadAdInternal.
   */
  fun loadAdWithBid(bid: String) {
    loadAdInternal(bid)
  }

  /**
   * Exposes the base class's adTracker to satisfy AdTrackProvider.
   */
  override fun getTrackListener(): AdTrackListenerImpl? {
    return adTracker
  }
}
