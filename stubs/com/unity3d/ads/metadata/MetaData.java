// Stand-in for Unity Ads 4.x (com.unity3d.ads:unity-ads is not served here): only the members the app calls; no ad is ever served.
package com.unity3d.ads.metadata;

import android.content.Context;

/** Privacy flags for Unity Ads; with no SDK behind it, a commit goes nowhere. */
public class MetaData {
    public MetaData(Context context) {
    }

    public boolean set(String key, Object value) {
        return true;
    }

    public void commit() {
    }
}
