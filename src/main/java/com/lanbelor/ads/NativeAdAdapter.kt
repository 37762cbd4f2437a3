/*
 * Base NativeAdSource that returns null for both the native view list and the network title until
 * a subclass overrides them.
 */
package com.lanbelor.ads

import com.lanbelor.ads.natived.helper.NativeAdStyle

abstract class NativeAdAdapter : NativeAdSource {

    override fun getNativeViews(viewBinder: NativeAdStyle): List<Any>? {
        return null
    }

    override fun getNativeTitle(): String? {
        return null
    }
}
