/*
 * Read-only view of one bidder's bid: name, currency, payload, placement and price.
 */
package com.zenbevio.biddingkit.gen;

public interface BidResult {
    String getBidderName();

    String getCurrency();

    String getPayload();

    String getPlacementId();

    double getPrice();
}
