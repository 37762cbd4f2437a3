/*
 * Reports an ad as shown once one of its views passes the impression thresholds. A single
 * ImpressionTracker is created lazily on the first startTracking call and reused for later views.
 * Each tracked view gets its own listener with its own recorded flag. The first recorded
 * impression notifies the interaction listener and destroys the shared tracker.
 */
package com.lanbelor.ads.analytics.impression

import android.view.View
import androidx.annotation.MainThread
import com.lanbelor.ads.ad.core.AdInfo
import com.lanbelor.ads.ad.listener.AdListeners

@MainThread
class ImpressionTracker2<Ad : AdInfo>(val ad: Ad, val interactionListener: AdListeners.AdInteractionListener<AdInfo>) {

    /**
     * Null until the first startTracking call.
     */
    private var tracker: ImpressionTracker? = null

    fun release() {
        tracker?.destroy()
    }

    fun startTracking(view: View) {
        // Reuses the existing tracker; the first call creates it from the view's context.
        val tracker = tracker ?: ImpressionTracker(view.context).also {
            tracker = it
        }
        tracker.addView(view, object : ImpressionListener{
            private var isImpressed = false

            // Thresholds passed to the tracker: 1000 for minimum time viewed and 50 for minimum
            // percentage viewed.
            override fun getImpressionMinTimeViewed(): Int {
                return 1000
            }

            override fun getImpressionMinPercentageViewed(): Int {
                return 50
            }

            override fun setImpressionRecorded() {
                isImpressed = true
            }

            override fun isImpressionRecorded(): Boolean {
                return isImpressed
            }

            // Destroys the whole shared tracker, so every other view added to it stops being
            // tracked too.
            override fun recordImpression(adContainer: View) {
                interactionListener.onAdShown(ad)
                tracker.destroy()
            }

        })
    }

}
