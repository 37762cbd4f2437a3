package com.lanbelor.ads

import com.lanbelor.ads.natived.helper.NativeAdStyle

/**
 * Supplies the views and the network title for a native ad. Either result may be null.
 */
interface NativeAdSource {

    /**
     * Return the view List.
     */
    fun getNativeViews(viewBinder: NativeAdStyle): List<Any?>?


    /**
     * Return the platform/network title. But generally the 'title' is usually
     * the short form of network, like "A".
     *
     * @return the platform/network title. If you do not need this, null is ok.
     */
    fun getNativeTitle(): String?

}
