/*
 * Defines the platform-neutral view side of a native ad: a container, slots for asset views and a
 * bind step. Its factory pairs a NativeAdWrapper with the matching platform view wrapper.
 */
package com.lanbelor.ads.admob.native_

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView

abstract class NativeAdViewWrapper {

    abstract fun getViewGroup(): ViewGroup

    abstract fun setMediaView(mediaView: MediaView?)

    abstract fun setHeadlineView(headlineView: View?)

    abstract fun setIconView(iconView: View?)

    abstract fun setBodyView(bodyView: View?)

    abstract fun setCallToActionView(callToActionView: View?)

    abstract fun bindNativeAd(source: NativeAdWrapper)

    companion object Factory {

        @JvmStatic
        fun create(ad: NativeAdWrapper?, context: Context): NativeAdViewWrapper? {
            if (ad != null) {
                val nativeAd = ad.getSource()
                // createView runs before the type check, so a non-AdMob source still gets a view
                // created even though null is returned. For an AdMob source, the created view must
                // be a NativeAdView or the cast throws.
                val view = ad.createView(context)
                return if (nativeAd is NativeAd) {
                    AdMobNativeAdViewWrapper(view as NativeAdView)
                } else {
                    null
                }
            }

            return null
        }

    }
}
