/*
 * Bid outcomes, each carrying an integer code that getCode returns as decimal text, so OUTBID
 * yields "102".
 */
package com.zenbevio.biddingkit.bidders;

public enum BidStatus {
    WIN(0),
    TIMEOUT(2),
    NO_BID(9),
    OUTBID(102),
    DID_NOT_PARTICIPATE(2003);

    public final int mCode;

    BidStatus(int code) {
        mCode = code;
    }

    public String getCode() {
        return Integer.toString(mCode);
    }
}
