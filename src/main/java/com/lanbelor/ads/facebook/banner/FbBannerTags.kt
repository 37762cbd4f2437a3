/*
 * Supplies the log prefix used by FbNativeBannerAd, which is that class's simple name.
 */
package com.lanbelor.ads.facebook.banner

object FbBannerTags {
    val tag = FbNativeBannerAd::class.java.simpleName
}
