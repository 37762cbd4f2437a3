// Stand-in for Amazon Publisher Services (com.amazon.android:aps-sdk is not served here): the names the app's
// com.amazon.device.ads files and its Amazon adapter use, with only the members they call; no bid or ad is ever served.
// m1 is a bid response (minified name kept as the app calls it). No bid is ever made, so none exists.
package com.amazon.device.ads;

public final class m1 {
    private m1() {
    }
}
