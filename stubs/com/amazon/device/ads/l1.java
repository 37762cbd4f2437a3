// Stand-in for Amazon Publisher Services (com.amazon.android:aps-sdk is not served here): the names the app's
// com.amazon.device.ads files and its Amazon adapter use, with only the members they call; no bid or ad is ever served.
// l1 is a bid request (minified name kept as the app calls it). The app only creates it.
package com.amazon.device.ads;

public final class l1 {
    public l1() {
    }
}
