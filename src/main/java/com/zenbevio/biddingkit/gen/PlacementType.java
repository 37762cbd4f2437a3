/*
 * Placement kinds, each with an integer mInstl (1 for INTERSTITIAL, 0 for REWARDED_VIDEO) and a
 * lowercase type string returned by getPlacementType.
 */
package com.zenbevio.biddingkit.gen;

public enum PlacementType {
    INTERSTITIAL(1, "interstitial"),
    REWARDED_VIDEO(0, "rewarded");

    public final int mInstl;
    public final String mPlacementType;

    PlacementType(int instl, String placementType) {
        mInstl = instl;
        mPlacementType = placementType;
    }

    public int getInstl() {
        return mInstl;
    }

    public String getPlacementType() {
        return mPlacementType;
    }
}
