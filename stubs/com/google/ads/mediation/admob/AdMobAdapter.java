// Stand-in for Google Mobile Ads (AdMob, play-services-ads 20+), which is not served here: only the members the app calls; no ad is ever served.
package com.google.ads.mediation.admob;

/** Only its class is used, as the key of AdMob's network extras. */
public final class AdMobAdapter {
}
