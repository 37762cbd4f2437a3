/*
 * Holds the named bid result codes that BiddingCodes checks incoming codes against.
 */
package com.lanbelor.ads.bidding

/**
 * Each constant holds the number its name shows.
 */
object BidResultCodes {
    const val specialBidCode = 50025

    const val bidCode50027 = 50027
    const val bidCode50030 = 50030
    const val bidCode50035 = 50035
    const val bidCode50036 = 50036
    const val bidCode50043 = 50043
    const val bidCode50041 = 50041
}
