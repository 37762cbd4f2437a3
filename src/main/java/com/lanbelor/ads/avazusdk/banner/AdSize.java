package com.lanbelor.ads.avazusdk.banner;

/**
 * Avazu banner heights, in dp.
 */
public enum AdSize {
    BANNER_HEIGHT_50(50),
    BANNER_HEIGHT_250(250);

    public final int height;

    AdSize(int height) {
        this.height = height;
    }
}
