// Stand-in for Amazon Publisher Services (com.amazon.android:aps-sdk is not served here): the names the app's
// com.amazon.device.ads files and its Amazon adapter use, with only the members they call; no bid or ad is ever served.
// h2 is the view container an ad renderer draws into (minified name kept as the app calls it).
package com.amazon.device.ads;

public final class h2 {
    private h2() {
    }
}
