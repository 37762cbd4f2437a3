package com.lanbelor.ads.applovin

/**
 * The request-chain id AppLovin ads report with their bid info.
 */
object TrackValues {
    const val VALUE = "applovin"
}
