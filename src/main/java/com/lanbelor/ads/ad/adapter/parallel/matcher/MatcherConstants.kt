/*
 * Holds the log tag that BiddingAdMatcher prefixes to its status lines.
 */
package com.lanbelor.ads.ad.adapter.parallel.matcher

object MatcherConstants {
    const val LOG_TAG = "BiddingAdMatcher"
}
