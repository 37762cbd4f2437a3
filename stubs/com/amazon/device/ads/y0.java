// Stand-in for Amazon Publisher Services (com.amazon.android:aps-sdk is not served here): the names the app's
// com.amazon.device.ads files and its Amazon adapter use, with only the members they call; no bid or ad is ever served.
// y0 is a bid callback (minified name kept as the app calls it).
package com.amazon.device.ads;

public interface y0 {
    void onSuccess(m1 response);

    void onFailure(o0 error);
}
