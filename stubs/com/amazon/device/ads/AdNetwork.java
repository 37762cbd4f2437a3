// Stand-in for Amazon Publisher Services (com.amazon.android:aps-sdk is not served here): the names the app's
// com.amazon.device.ads files and its Amazon adapter use, with only the members they call; no bid or ad is ever served.
package com.amazon.device.ads;

/** The mediation network that asks APS for bids. */
public enum AdNetwork {
    OTHER
}
