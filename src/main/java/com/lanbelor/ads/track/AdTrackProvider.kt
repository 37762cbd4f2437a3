/*
 * Lets an ad expose its tracker, or null, so controllers can attach bidding info.
 */
package com.lanbelor.ads.track

/**
 * 提供广告对应的 AdTrackListenerImpl。
 */
interface AdTrackProvider {
    fun getTrackListener(): AdTrackListenerImpl?
}
