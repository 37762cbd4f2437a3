/*
 * Wraps one ad view in a FrameLayout and tracks the longest time it stays visible, then reports
 * that time to ImpressionDurationTracker. On attach it listens to the process lifecycle and starts
 * an AdViewableTracker whose visibility callbacks set and clear visibleTimeStamp; each hidden
 * transition folds the finished span into mMaxImpressionDuration. While attached, a move to
 * background sends a non-final report, but only when the maximum has grown since the last one.
 * Detach stops the tracker, sends a final report and resets the maximum. onMeasure forces fixed
 * heights for two reward types of AdExtended ads.
 */
package com.lanbelor.ads.view

import android.content.Context
import android.os.SystemClock
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import com.amber.lib.tools.ToolUtils
import com.lanbelor.ads.AdLibVersion
import com.lanbelor.ads.ad.core.AdExtended
import com.lanbelor.ads.ad.core.AdInfo
import com.lanbelor.ads.analytics.ImpressionDurationTracker
import com.lanbelor.ads.analytics.impression.AdViewableTracker
import com.lanbelor.ads.module.AdSizeHelper
import kotlin.math.max

/**
 * adView may be null, which leaves the wrapper empty; ad decides both the fallback layout params
 * and the measured height.
 */
class AdViewWrapper @JvmOverloads constructor(
        context: Context, private val attrs: AttributeSet? = null,
        private val defStyleAttr: Int = 0,
        private val adView: View?,
        private val ad: AdInfo): FrameLayout(context, attrs, defStyleAttr), LifecycleObserver {

    private var impressionTracker: AdViewableTracker? = null   //广告曝光监听对象
    private var visibleTimeStamp: Long = 0                            //广告可见时间戳
    /**
     * Longest single visible span in milliseconds since the last final report; only
     * reportImpression resets it to 0.
     */
    private var mMaxImpressionDuration: Long = 0
    /**
     * Largest value already sent by a background report, so later ON_STOP events resend only when
     * the maximum has grown; it is never reset.
     */
    private var mLastMaxImpressionDuration: Long = 0
    /**
     * Selects the report path: background reports run only while attached, and the final report
     * runs only after detach.
     */
    private var isDetachedFromWindow = false

    init {
        id = AdLibVersion.versionCode

        adView?.run {
            val layoutParams = this.layoutParams
            // Reuses the child's own params object for the wrapper, so the same object stays set
            // on the child too; otherwise the child gets new full-width centred params.
            if (layoutParams != null) {
                this@AdViewWrapper.layoutParams = layoutParams
            } else {
                val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        if (ad is AdExtended) FrameLayout.LayoutParams.MATCH_PARENT else FrameLayout.LayoutParams.WRAP_CONTENT)
                params.gravity = Gravity.CENTER
                this.layoutParams = params
            }

            addView(this)
        }
    }

    private fun reportImpression() {
        if (isDetachedFromWindow) {
            impressionTracker?.stopTracking()
            impressionTracker = null
            // A nonzero timestamp means the view was still visible at detach, so the open span
            // counts; visible at 10,000 ms and detached at 13,500 ms gives 3,500 ms.
            if (visibleTimeStamp != 0L) {
                mMaxImpressionDuration = max(mMaxImpressionDuration, SystemClock.elapsedRealtime() - visibleTimeStamp)
            }

            // Zero means no span was ever closed, so nothing is sent; the reset makes a later
            // reattach start from zero.
            if (mMaxImpressionDuration > 0) {
                ImpressionDurationTracker.getInstance().recordImpression(ad, mMaxImpressionDuration, true)
                mMaxImpressionDuration = 0
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private fun onAppBackground() {
        if (!isDetachedFromWindow) {
            if (visibleTimeStamp != 0L) {
                mMaxImpressionDuration = max(mMaxImpressionDuration, SystemClock.elapsedRealtime() - visibleTimeStamp)
            }
            // The timestamp is not cleared here, so the open span keeps growing; with a max of
            // 3,000 the first background sends 3,000, a second at 3,000 sends nothing, and one at
            // 5,000 sends again.
            if (mMaxImpressionDuration > 0 && mMaxImpressionDuration > mLastMaxImpressionDuration) {
                mLastMaxImpressionDuration = mMaxImpressionDuration
                ImpressionDurationTracker.getInstance().recordImpression(ad, mMaxImpressionDuration, false)
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Added on every attach and removed on detach, so only attached wrappers get ON_STOP.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        isDetachedFromWindow = false

        // Clears a timestamp left open by the previous detach so that span is not counted twice.
        visibleTimeStamp = 0
        // reportImpression nulls the tracker on detach, so each attach normally builds a fresh
        // one.
        if (impressionTracker == null) {
            impressionTracker = AdViewableTracker(context)
            impressionTracker?.startTracking(this, object : AdViewableTracker.ViewableListener {
                override fun onVisibilityChanged(view: View, isVisible: Boolean) {
                    if (this@AdViewWrapper != view) {
                        return
                    }
                    if (isVisible) {
                        visibleTimeStamp = SystemClock.elapsedRealtime()
                    } else {
                        val duration = SystemClock.elapsedRealtime() - visibleTimeStamp
                        // The timestamp guard ignores a hidden event that had no earlier visible
                        // event, which would otherwise give a span measured from boot time.
                        if (visibleTimeStamp > 0 && duration > mMaxImpressionDuration) {
                            mMaxImpressionDuration = duration
                        }
                        visibleTimeStamp = 0
                    }
                }

                override fun getTrackingIntervalMs() = ViewConstants.DEFAULT_TIMEOUT_MS

                override fun getVisiblePercentage() = 50
            })
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        ProcessLifecycleOwner.get().lifecycle.removeObserver(this)
        isDetachedFromWindow = true
        reportImpression()
    }

    /**
     * Reward type 1001 is forced to 52 dp, or to AdSizeHelper's adaptive height when adPlatformId
     * is 50002; type 1003 is forced to 252 dp. EXACTLY overrides the parent's height spec, and the
     * width spec always passes through unchanged.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var newHeightMeasureSpec = heightMeasureSpec
        if (ad is AdExtended) {
            val adRewardType = ad.adRewardType
            if (adRewardType == 1001) {
                var targetedHeight = ToolUtils.dpToPx(context, 52f)
                if (ad.adPlatformId == 50002) {
                    targetedHeight = AdSizeHelper.getInstance().admobAdaptiveHeight
                }

                newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(targetedHeight, MeasureSpec.EXACTLY)
            } else if (adRewardType == 1003) {
                val targetedHeight = ToolUtils.dpToPx(context, 252f)
                newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(targetedHeight, MeasureSpec.EXACTLY)
            }
        }
        super.onMeasure(widthMeasureSpec, newHeightMeasureSpec)
    }
}
