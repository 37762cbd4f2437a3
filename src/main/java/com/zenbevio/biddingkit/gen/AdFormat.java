/*
 * Immutable description of a requested ad slot: size, placement code, media type and placement id,
 * with both bid counts fixed at one.
 */
package com.zenbevio.biddingkit.gen;

public class AdFormat {
    public final int minBidCount;
    public final int maxBidCount;
    public final int width;
    public final int height;
    public final int placement;
    public final String mediaType;
    public final String placementId;

    /**
     * Both bid counts are set to 1 regardless of the arguments; no parameter controls them.
     */
    public AdFormat(int width, int height, int placement, String mediaType, String placementId) {
        minBidCount = 1;
        maxBidCount = 1;
        this.width = width;
        this.height = height;
        this.placement = placement;
        this.mediaType = mediaType;
        this.placementId = placementId;
    }

    /**
     * Every placement built here gets the same 320 by 480 video format with placement code 1.
     */
    public static AdFormat forPlacementId(String placementId) {
        return new AdFormat(320, 480, 1, "video", placementId);
    }

    public String getMediaType() {
        return mediaType;
    }

    /**
     * With isLandscape false, width and height swap: 320 by 480 yields width 480, and getHeightFor
     * yields 320.
     */
    public int getWidthFor(boolean isLandscape) {
        return isLandscape ? width : height;
    }

    public int getPlacement() {
        return placement;
    }

    public int getMinBidCount() {
        return minBidCount;
    }

    public String getPlacementId() {
        return placementId;
    }

    public int getMaxBidCount() {
        return maxBidCount;
    }

    public int getHeightFor(boolean isLandscape) {
        return isLandscape ? height : width;
    }

}
