/*
 * Specializes BiddingAdMatcher so that a platform counts as bidding by
 * BiddingCodes.isSpecialBidCode and non-bidding chains keep their incoming order.
 */
package com.lanbelor.ads.ad.adapter.parallel.matcher

import com.lanbelor.ads.ad.adapter.parallel.BaseParallelAdapter
import com.lanbelor.ads.ad.controller.ControllableAd
import com.lanbelor.ads.ad.core.AdInfo
import com.lanbelor.ads.bidding.BiddingCodes

class BiddingLoadStrategy(
    loadStrategy: BaseParallelAdapter<AdInfo>,
    controllers: List<ControllableAd>
) : BiddingAdMatcher(loadStrategy, controllers) {

    private val controllers = controllers
    private val loadStrategy = loadStrategy

    override fun isBiddingPlatform(code: Int): Boolean {
        return BiddingCodes.isSpecialBidCode(code)
    }

    /**
     * Does no sorting and returns a new mutable list in the given order, so callers may change it
     * without touching adChains.
     */
    override fun sortNonBidding(adChains: List<ControllableAd>): MutableList<ControllableAd> {
        return adChains.toMutableList()
    }
}
