/*
 * DEFAULT_TIMEOUT_MS is the check interval, in milliseconds, that AdViewWrapper gives its
 * visibility tracker.
 */
package com.lanbelor.ads.view

object ViewConstants {
    const val TAG = "AdViewWrapper"
    const val DEFAULT_TIMEOUT_MS = 1000
}
