// Stand-in for Amazon Publisher Services (com.amazon.android:aps-sdk is not served here): the names the app's
// com.amazon.device.ads files and its Amazon adapter use, with only the members they call; no bid or ad is ever served.
package com.amazon.device.ads;

import android.content.Context;
import android.widget.FrameLayout;

/** The banner view; with no bid to render it stays empty. */
public class DTBAdView extends FrameLayout {
    public DTBAdView(Context context, v0 listener) {
        super(context);
    }

    public void destroy() {
        removeAllViews();
    }
}
