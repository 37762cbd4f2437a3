/*
 * Holds the log tag named after ActivityLifeAware.
 */
package com.lanbelor.ads.utils

internal object LifeAwareTags {
    const val TAG = "ActivityLifeAware"
}
