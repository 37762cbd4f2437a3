// Stand-in for Amazon Publisher Services (com.amazon.android:aps-sdk is not served here): the names the app's
// com.amazon.device.ads files and its Amazon adapter use, with only the members they call; no bid or ad is ever served.
// v0 is a banner listener (minified name kept as the app calls it): onAdLoaded, a closed, b opened,
// c failed, d left the app, f clicked, g impression, each with the banner view.
package com.amazon.device.ads;

import android.view.View;

public abstract class v0 {
    public abstract void onAdLoaded(View view);

    public abstract void a(View view);

    public abstract void b(View view);

    public abstract void c(View view);

    public abstract void d(View view);

    public abstract void f(View view);

    public abstract void g(View view);
}
