/*
 * Defines the platform-neutral data side of a native ad: text and icon assets, destroy, the raw
 * source object and a view factory. wrap picks the implementation from the source's type.
 */
package com.lanbelor.ads.admob.native_

import android.content.Context
import android.view.View
import com.google.android.gms.ads.nativead.NativeAd

abstract class NativeAdWrapper {

    abstract val body: String?

    abstract val callToAction: String?

    abstract val headline: String?

    abstract val icon: NativeAd.Image?

    abstract fun destroy()

    abstract fun getSource(): Any

    abstract fun createView(context: Context): View

    companion object Factory {

        @JvmStatic
        fun wrap(source: Any): NativeAdWrapper? {
            // Only AdMob NativeAd sources are wrapped; any other object yields null.
            return if (source is NativeAd) {
                AdMobNativeAdWrapper(source)
            } else {
                null
            }
        }

    }
}
