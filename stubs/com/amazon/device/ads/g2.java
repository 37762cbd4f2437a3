// Stand-in for Amazon Publisher Services (com.amazon.android:aps-sdk is not served here): the names the app's
// com.amazon.device.ads files and its Amazon adapter use, with only the members they call; no bid or ad is ever served.
// g2 is the size an ad renderer draws at (minified name kept as the app calls it).
package com.amazon.device.ads;

public final class g2 {
    private g2() {
    }
}
