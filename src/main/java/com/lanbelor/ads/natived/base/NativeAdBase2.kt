/*
 * Base for native-ad renderers that supplies one-shot impression tracking. The first
 * trackImpression call registers the view with an ImpressionTracker, using a listener that returns
 * thresholds of 1,000 and 50 and calls onAdShown from recordImpression. Later calls return
 * immediately.
 */
package com.lanbelor.ads.natived.base

import android.view.View
import com.lanbelor.ads.ad.listener.AdListeners.AdInteractionListener
import com.lanbelor.ads.analytics.impression.ImpressionListener
import com.lanbelor.ads.analytics.impression.ImpressionTracker

abstract class NativeAdBase2<T : NativeAdBinding>(
    val interactionListener: AdInteractionListener<T>)
  : NativeAdRenderer<T> {

  /**
   * Kept per instance, so a renderer tracks only the first view it is given; later ads through the
   * same instance are not tracked.
   */
  private var impressionLogged: Boolean = false

  /**
   * Marked final so subclasses cannot bypass the impressionLogged guard.
   */
  final override fun trackImpression(view: View, nativeAd: T) {
    if (impressionLogged) {
      return
    }

    impressionLogged = true

    ImpressionTracker(view.context).addView(view, object : ImpressionListener {
      override fun getImpressionMinTimeViewed(): Int {
        return 1_000
      }

      override fun getImpressionMinPercentageViewed(): Int {
        return 50
      }

      override fun setImpressionRecorded() {
      }

      // The once-only rule is held by impressionLogged, not by this listener's recorded state.
      override fun isImpressionRecorded(): Boolean {
        return false
      }

      override fun recordImpression(view: View) {
        interactionListener.onAdShown(nativeAd)
      }
    })
  }

}
