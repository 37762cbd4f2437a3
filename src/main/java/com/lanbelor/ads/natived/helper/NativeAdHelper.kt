/*
 * Renders a native ad's NativeAdBean into a layout described by a NativeAdStyle. createView
 * inflates and styles the layout. createBinding builds a view holder once, reuses it afterwards
 * and fills it when the ad is a NativeAdProvider. registerView and registerViews start a one-shot
 * impression tracker that reports to the interaction listener's onAdShown. After layout, the main
 * image's height is set from its width at a 1.91:1 ratio.
 */
package com.lanbelor.ads.natived.helper

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import com.lanbelor.ads.ad.core.AdInfo
import com.lanbelor.ads.ad.listener.AdListeners.AdInteractionListener
import com.lanbelor.ads.analytics.impression.ImpressionListener
import com.lanbelor.ads.analytics.impression.ImpressionTracker
import com.lanbelor.ads.natived.base.NativeAdBinding
import com.lanbelor.ads.natived.base.NativeAdRenderer

class NativeAdHelper(viewBinder: NativeAdStyle, val interactionListener: AdInteractionListener<AdInfo>)
  : NativeAdRenderer<NativeAdBinding> {

  /**
   * Can be replaced through setViewBinder; an already cached mViewHolder is not rebuilt from the
   * new style.
   */
  private var viewBinder: NativeAdStyle = viewBinder
  /**
   * Created on the first createBinding call with a non-null container, then reused for every later
   * call, even with another container.
   */
  private var mViewHolder: NativeAdViewHolder? = null
  /**
   * Once true, trackImpression returns at once; it is public, so callers can read or reset it.
   */
  var impressionLogged: Boolean = false

  class AspectRatioLayoutListener(private val view: View) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
      val adWidth: Int = view.width
      // For example, a width of 382 px gives 382 / 1.91 = 200 px of height.
      val adHeight: Float = (adWidth / 1.91f).toFloat()

      view.layoutParams.height = adHeight.toInt()
      // While the height is 0 or 1 (for example width 0 before layout), the listener stays
      // attached and retries on the next layout pass; after that it removes itself.
      if (view.layoutParams.height > 1) {
        view.viewTreeObserver.removeOnGlobalLayoutListener(this)
      }
      view.requestLayout()
    }
  }

  private fun bindViews(holder: NativeAdViewHolder, bean: NativeAdBean?) {
    // With a null bean nothing is filled, but the aspect-ratio listener below is still attached.
    bean?.run {
      val context: Context = holder.rootView.context

      NativeAdViewUtils.loadAdImage(holder.mainImageView, bean.mainImageUrl)
      NativeAdViewUtils.loadAdImage(holder.iconView, bean.iconImageUrl)
      NativeAdViewUtils.setTextViewText(holder.titleView, bean.title)
      NativeAdViewUtils.setTextViewText(holder.descView, bean.desc)
      NativeAdViewUtils.setTextViewText(holder.callToActionView, bean.callToAction)

      // The AdChoices slot is used directly if it is an ImageView; otherwise ViewSwapper replaces
      // it with a new ImageView, which then receives the privacy image.
      holder.adChoiceView.let {
        if (it is ImageView) {
          NativeAdViewUtils.loadAdImage(it, bean.privacyImageUrl)
        } else {
          val newAdChoice = ImageView(context)
          ViewSwapper.replace(holder.adChoiceView, newAdChoice)
          NativeAdViewUtils.loadAdImage(newAdChoice, bean.privacyImageUrl)
        }
      }
    }

    // Each bind adds a new listener; each one removes itself once its height exceeds 1.
    holder.mainImageView?.let {
      it.viewTreeObserver.addOnGlobalLayoutListener(AspectRatioLayoutListener(it))
    }
  }

  override fun setViewBinder(viewBinder: NativeAdStyle) {
    this.viewBinder = viewBinder
  }

  /**
   * Only impression tracking happens here; a null adView does nothing.
   */
  override fun registerViews(adView: View?, clickableViews: List<View>?, nativeAd: NativeAdBinding) {
    if (adView != null) {
      trackImpression(adView, nativeAd)
    }
  }

  /**
   * Same one-shot logic as NativeAdBase2, with the ad binding itself passed to onAdShown.
   */
  override fun trackImpression(view: View, nativeAd: NativeAdBinding) {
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

      override fun isImpressionRecorded(): Boolean {
        return false
      }

      override fun recordImpression(view: View) {
        interactionListener.onAdShown(nativeAd)
      }
    })
  }

  /**
   * Returns null for a null container; otherwise returns the cached holder, filled only when the
   * ad implements NativeAdProvider.
   */
  override fun createBinding(container: View?, nativeAd: NativeAdBinding): NativeAdViewHolder? {
    if (container != null) {
      if (mViewHolder == null) {
        mViewHolder = NativeAdViewHolder.create(container, viewBinder)
      }

      return mViewHolder?.run {
        if (nativeAd is NativeAdProvider) {
          bindViews(this, nativeAd.content)
        }
        this
      }
    }

    return null
  }

  override fun registerView(adView: View?, nativeAd: NativeAdBinding) {
    registerViews(adView, null, nativeAd)
  }

  override fun createView(context: Context, viewGroup: ViewGroup?): View {
    // Clears the parent so it will hold only the new ad. Because inflate is called with
    // attachToRoot false, the caller must add the returned view.
    viewGroup?.removeAllViews()

    val adView: View = LayoutInflater.from(context).inflate(viewBinder.layoutId, viewGroup, false)
    // The style is applied to the freshly inflated view before it is returned.
    viewBinder.applyStyle(adView)

    return adView
  }
}
