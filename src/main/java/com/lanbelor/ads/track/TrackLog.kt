/*
 * Holds the log tag shared by the tracking output.
 */
package com.lanbelor.ads.track

internal object TrackLog {
    internal const val TAG = "AdTrackListenerImpl"
}
