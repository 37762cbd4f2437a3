/*
 * Auction kinds, each mapped to the integer getValue returns: FIRST_PRICE 1, SECOND_PRICE 2.
 */
package com.zenbevio.biddingkit.gen;

public enum AuctionType {
    FIRST_PRICE(1),
    SECOND_PRICE(2);

    public final int mValue;

    AuctionType(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }
}
