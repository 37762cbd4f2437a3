package com.lanbelor.ads.bidding;

/**
 * Tells which load methods run as bidding. One shared instance, {@link BiddingSupportImpl}.
 */
public abstract class BiddingSupport {

    private static final BiddingSupport INSTANCE = new BiddingSupportImpl();

    public static BiddingSupport getInstance() {
        return INSTANCE;
    }

    public abstract boolean isBiddingLoadMethod(int loadMethod);
}
