/*
 * Inflates the flow banner layout and fills it from an FbNativeBannerAd. The fields filled are the
 * advertiser name, body text and call to action, and the icon slot is replaced with a MediaView.
 * The ad is then registered for interaction, wrapped in a NativeAdLayout when the view qualifies
 * so an AdOptionsView can be attached, and impression tracking is started. Callers run inflateView
 * first and then pass its result to bindView, as FbNativeBannerAd.createView does.
 */
package com.lanbelor.ads.facebook.banner

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.facebook.ads.AdOptionsView
import com.facebook.ads.MediaView
import com.facebook.ads.NativeAdLayout
import com.lanbelor.ads.AdLibVersion
import com.lanbelor.ads.ad.core.AdInfo
import com.lanbelor.ads.ad.listener.AdListeners
import com.lanbelor.ads.analytics.impression.ImpressionTracker2
import com.lanbelor.ads.facebook.R
import com.lanbelor.ads.natived.helper.NativeAdStyle
import com.lanbelor.ads.natived.helper.NativeAdViewHolder
import com.lanbelor.ads.natived.helper.ViewSwapper

class FbBannerViewBinder(private val interactionListener: AdListeners.AdInteractionListener<AdInfo>) {
    /**
     * The style carries the layout id and the view id for each slot, which
     * NativeAdViewHolder.create uses to find the views.
     */
    private val viewBinder = NativeAdStyle.Builder(R.layout._default_flow_banner_ad_layout_50)
        .setTitleId(R.id.mFlowBannerTitleTv)
        .setDescId(R.id.mFlowBannerDescTv)
        .setMainImageId(R.id.mFlowBannerMainIv)
        .setIconId(R.id.mFlowBannerIconIv)
        .setCallToActionId(R.id.mFlowBannerCtaTv)
        .setAdChoiceId(R.id._ad_options_view)
        .build()

    fun inflateView(context: Context, group: ViewGroup?): View {
        // Clears the group's old children. attachToRoot is false, so the inflated view is not
        // added to the group, which only supplies layout params and may be null.
        group?.removeAllViews()
        return LayoutInflater.from(context).inflate(viewBinder.layoutId, group, false)
    }

    fun bindView(adView: View, fbNativeBannerAd: FbNativeBannerAd) {
        bindNativeAd(
            NativeAdViewHolder.create(
                adView,
                viewBinder
            ), fbNativeBannerAd, adView
        )
    }

    private fun bindNativeAd(viewHolder: NativeAdViewHolder, fbNativeBannerAd: FbNativeBannerAd, view: View) {
        val context = viewHolder.rootView.context
        val bannerAd = fbNativeBannerAd.nativeBannerAd
        // With no SDK ad, nothing is bound and no tracker starts.
        if (bannerAd != null) {
            // Drops any earlier registration so the ad can be registered again with the views
            // below.
            bannerAd.unregisterView()

            // This MediaView takes the icon slot's place and is the media view given to
            // registerViewForInteraction.
            val mainImg = MediaView(context)
            viewHolder.iconView?.let {
                ViewSwapper.replace(it, mainImg)
                viewHolder.iconView = it
            }
            viewHolder.titleView?.let {
                it.text = bannerAd.advertiserName
            }
            viewHolder.descView?.let {
                it.text = bannerAd.adBodyText
            }
            viewHolder.callToActionView?.let {
                // The text falls back to "Learn More" when the SDK gives no call to action.
                it.text = bannerAd.adCallToAction ?: "Learn More"
            }

            // Only the call-to-action view is listed as clickable.
            bannerAd.registerViewForInteraction(
                viewHolder.rootView,
                mainImg, listOf(viewHolder.callToActionView)
            )

            // Wrap the content in a NativeAdLayout so the ad options view can be attached.
            var container : ViewGroup? = null
            // Only a FrameLayout whose id equals AdLibVersion.versionCode is rewrapped; any other
            // view skips the ad options step.
            if (view is FrameLayout && view.id == AdLibVersion.versionCode) {
                container = view
                // The first child moves into the NativeAdLayout and the layout takes its place,
                // because AdOptionsView is built against that NativeAdLayout.
                val child = container.getChildAt(0)
                container.removeView(child)
                val wrapper = NativeAdLayout(context)
                wrapper.addView(child)
                container.addView(wrapper)

                val adOptionsView = AdOptionsView(context, bannerAd, wrapper)
                ViewSwapper.replace(viewHolder.adChoiceView, adOptionsView)

            }

            // Tracking starts only after all views are bound and registered, on the holder's root
            // view.
            val tracker = ImpressionTracker2(fbNativeBannerAd, interactionListener)
            tracker.startTracking(viewHolder.rootView)
        }
    }
}
