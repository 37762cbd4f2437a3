/*
 * Forwards AdMob full-screen events for a rewarded ad to the AdMobRewardVideo held by the given
 * LoadCallback, reaching its listeners and tracker through the static accessors. Impressions and
 * clicks go to both the interaction listener and the tracker. Show failures and dismissals go only
 * to the listener.
 */
package com.lanbelor.ads.admob.reward_video;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.lanbelor.ads.ad.error.AdError2;
import com.lanbelor.ads.value.EcpmReporter;

/**
 * Full-screen content callback for the rewarded ad.
 */
public class ShowCallback extends FullScreenContentCallback {
    public final LoadCallback loadCallback;

    public ShowCallback(LoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public void onAdShowedFullScreenContent() {
    }

    @Override
    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
        // AdMob's code and message are copied into an AdError2 bound to the ad, the same way the
        // load path builds its error.
        AdMobRewardVideo.getShowFailListener(loadCallback.ad).onAdShowFailed(loadCallback.ad, AdError2.newError(loadCallback.ad, adError.getCode(), adError.getMessage()));
    }

    @Override
    public void onAdImpression() {
        AdMobRewardVideo.getImpressionListener(loadCallback.ad).onAdShown(loadCallback.ad);
        AdMobRewardVideo.getImpressionTracker(loadCallback.ad).onAdImpression(loadCallback.ad);

        // eCPM resolution runs only after both the listener and the tracker have been told of the
        // impression.
        EcpmReporter.resolveEcpm(loadCallback.ad);
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        AdMobRewardVideo.getDismissListener(loadCallback.ad).onAdClosed(loadCallback.ad);
    }

    @Override
    public void onAdClicked() {
        AdMobRewardVideo.getClickListener(loadCallback.ad).onAdClicked(loadCallback.ad);
        AdMobRewardVideo.getClickTracker(loadCallback.ad).onAdClicked(loadCallback.ad);
    }
}
