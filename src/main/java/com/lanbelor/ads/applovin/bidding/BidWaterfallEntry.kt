package com.lanbelor.ads.applovin.bidding

import com.applovin.biddingkit.gen.Bid
import com.applovin.biddingkit.waterfall.WaterfallEntry

/**
 * The winning bid as a waterfall entry, for the winner notification.
 */
class BidWaterfallEntry(private val bid: Bid, private val cpmCents: Double, private val entryName: String) :
    WaterfallEntry {
    override fun getBid(): Bid = bid
    override fun getCPMCents(): Double = cpmCents
    override fun getEntryName(): String = entryName
}
