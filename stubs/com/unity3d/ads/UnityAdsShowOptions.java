// Stand-in for Unity Ads 4.x (com.unity3d.ads:unity-ads is not served here): only the members the app calls; no ad is ever served.
package com.unity3d.ads;

public class UnityAdsShowOptions {
    public void setObjectId(String objectId) {
    }
}
