/*
 * Wraps an AdMob RewardedAd as a reward-video ad, with an AdDisplayGate bound to this ad deciding
 * both readiness and whether playback may start. The rewarded ad, the loadFinished flag, the
 * listeners and the tracker are shared state: LoadCallback and ShowCallback update and read them
 * on this instance through the static accessors. showVideo either plays the stored ad and forwards
 * each earned reward to the interaction listener, or reports a show failure when the gate refuses
 * display.
 */
package com.lanbelor.ads.admob.reward_video;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.rewarded.RewardedAd;
import com.lanbelor.ads.ad.controller.ControllableAd;
import com.lanbelor.ads.ad.error.AdError2;
import com.lanbelor.ads.ad.listener.AdListeners;
import com.lanbelor.ads.admob.utils.AdDisplayGate;
import com.lanbelor.ads.reward.video.base.BaseRewardVideoAd;
import com.lanbelor.ads.track.AdTrackListenerImpl;
import com.lanbelor.ads.utils.AmberLog;

/**
 * RewardVideoAd using admob as data source
 */
public class AdMobRewardVideo extends BaseRewardVideoAd {
    public final String tag = AdMobRewardVideo.class.getSimpleName() + ":";

    public RewardedAd rewardedAd;
    /** Set once the first load result has been reported. */
    public boolean loadFinished;
    /**
     * The gate takes this ad as its AdInfo, so its log lines name this ad's placement. Its
     * personalized flag starts false, so until setPersonalized(true) is called it allows display
     * without any consent lookup.
     */
    public AdDisplayGate<RewardedAd> adGate = new AdDisplayGate<>(this);

    public AdMobRewardVideo(@NonNull Context context, @NonNull ControllableAd originalAd) {
        super(context, originalAd);

        reset();
    }

    // Accessors used by the load and show callbacks.
    public static boolean setLoadFinished(AdMobRewardVideo ad, boolean loadFinished) {
        // This returns the value passed in, not the previous one, so a caller can set and test the
        // flag in one expression.
        ad.loadFinished = loadFinished;
        return loadFinished;
    }

    public static boolean hasLoadFinished(AdMobRewardVideo ad) {
        return ad.loadFinished;
    }

    public static boolean markLoadFinished(AdMobRewardVideo ad, boolean loadFinished) {
        ad.loadFinished = loadFinished;
        return loadFinished;
    }

    public static AdListeners.AdLoadListener getLoadListener(AdMobRewardVideo ad) {
        return ad.loadListener;
    }

    public static RewardedAd setRewardedAd(AdMobRewardVideo ad, RewardedAd rewardedAd) {
        ad.rewardedAd = rewardedAd;
        return rewardedAd;
    }

    public static AdListeners.AdInteractionListener getImpressionListener(AdMobRewardVideo ad) {
        return ad.interactionListener;
    }

    public static AdTrackListenerImpl getImpressionTracker(AdMobRewardVideo ad) {
        return ad.adTracker;
    }

    public static AdListeners.AdInteractionListener getDismissListener(AdMobRewardVideo ad) {
        return ad.interactionListener;
    }

    public static AdListeners.AdInteractionListener getShowFailListener(AdMobRewardVideo ad) {
        return ad.interactionListener;
    }

    public static AdListeners.AdInteractionListener getClickListener(AdMobRewardVideo ad) {
        return ad.interactionListener;
    }

    public static AdTrackListenerImpl getClickTracker(AdMobRewardVideo ad) {
        return ad.adTracker;
    }

    public static AdListeners.AdLoadListener getAdLoadListener(AdMobRewardVideo ad) {
        return ad.loadListener;
    }

    public static boolean isLoadFinished(AdMobRewardVideo ad) {
        return ad.loadFinished;
    }

    public static AdTrackListenerImpl getAdTracker(AdMobRewardVideo ad) {
        return ad.adTracker;
    }

    @Override
    public void loadAd() {
        // No load operation.
    }

    @Override
    public void reset() {
        AmberLog.debug(tag + " initAd");
    }

    /**
     * Check if this reward video is ready for playing
     */
    @Override
    public boolean isActivityReady() {
        // This is true only when a RewardedAd has been stored through setRewardedAd and the gate
        // allows display. A null rewardedAd gives false without a consent lookup.
        return adGate.isReady(rewardedAd);
    }

    @Override
    public void showVideo(@NonNull Activity activity) {
        // When the gate allows display, the stored RewardedAd is shown, so rewardedAd must already
        // be non-null, as isActivityReady checks. When display is refused, onAdShowFailed is
        // reported with code -1 and nothing is shown.
        adGate.showOrFallback(() -> rewardedAd.show(activity, item -> {
            interactionListener.onAdRewarded();
        }), () -> interactionListener.onAdShowFailed(AdMobRewardVideo.this, AdError2.newError(AdMobRewardVideo.this, -1, "No Match Privacy Policy")));
    }

    @Override
    public void releaseResources() {
        // Only observers on the base class are notified; rewardedAd and loadFinished keep their
        // current values.
        notifyObservers();
    }
}
