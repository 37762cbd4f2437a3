// Stand-in for SafeDK's com.safedk.android.internal.DexBridge (AppLovin Ad Review build-time
// instrumentation, not served): the injected hook does nothing.
package com.safedk.android.internal;

import android.content.Context;

public class DexBridge {

    public static void appClassOnCreateBefore(Context context) {
    }
}
