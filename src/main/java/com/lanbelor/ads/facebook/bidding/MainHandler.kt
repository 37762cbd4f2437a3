/*
 * Keeps one Handler bound to the main looper, used to post bid callbacks onto the main thread.
 */
package com.lanbelor.ads.facebook.bidding

import android.os.Handler
import android.os.Looper

internal object MainHandler {

    private val MAIN_HANDLER = Handler(Looper.getMainLooper())
    val mainHandler
        get() = MAIN_HANDLER
}
