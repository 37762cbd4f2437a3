// Stand-in for Amazon Publisher Services (com.amazon.android:aps-sdk is not served here): the names the app's
// com.amazon.device.ads files and its Amazon adapter use, with only the members they call; no bid or ad is ever served.
// n1 is an ad slot size (minified name kept as the app calls it).
package com.amazon.device.ads;

public final class n1 {
    public n1(int width, int height, String slotUuid) {
    }
}
