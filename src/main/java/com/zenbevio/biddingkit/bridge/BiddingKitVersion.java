/*
 * Exposes the SDK version string as a compile-time constant.
 */
package com.zenbevio.biddingkit.bridge;

/**
 * BiddingKit version number.
 */
public class BiddingKitVersion {
    public static final String SDK_VERSION = "3.1.1";
}
