/*
 * Receives AdMob load results for one AdMobRewardVideo and passes a load failure to that ad's load
 * listener at most once. The ad's loadFinished flag, reached through the static accessors, is the
 * guard.
 */
package com.lanbelor.ads.admob.reward_video;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.lanbelor.ads.ad.error.AdError2;

/**
 * Load callback for the rewarded ad
 */
public class LoadCallback extends RewardedAdLoadCallback {
    public final AdMobRewardVideo ad;

    public LoadCallback(AdMobRewardVideo ad) {
        this.ad = ad;
    }

    @Override
    public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
    }

    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError error) {
        // Only the first load result is reported.
        if (AdMobRewardVideo.hasLoadFinished(ad)) {
            return;
        }

        // The flag is set before the listener runs, so a second failure that arrives during or
        // after this callback returns early.
        AdMobRewardVideo.markLoadFinished(ad, true);

        AdMobRewardVideo.getLoadListener(ad).onAdLoadFailed(ad, AdError2.newError(ad, error.getCode(), error.getMessage()));
    }
}
