/*
 * Adds a compliance gate in front of showing an interstitial. When an activity is attached, it
 * reports a show request and then classifies the foreground state as 0 (allowed), 1 (no resuming
 * activity) or 2 (current activity flagged). It always reports that result, and it fails the show
 * only when SDK-wide interception is enabled. Otherwise it falls through to the subclass's
 * isActivityReady and showAd.
 */
package com.lanbelor.ads.interstitial.base;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.AmberAdSdkImpl;
import com.lanbelor.ads.ad.base.AbstractAd;
import com.lanbelor.ads.ad.controller.ControllableAd;
import com.lanbelor.ads.ad.error.AdError2;
import com.lanbelor.ads.compliance.ActivityComplianceFlags;
import com.lanbelor.ads.compliance.BlockType;
import com.lanbelor.ads.track.AdTrackListenerImpl;
import com.lanbelor.ads.utils.ActivityLifeAware;

/**
 * 插屏广告 + Compliance
 *
 */
public abstract class ComplianceInterstitialAd extends InterstitialAdBase {

    @NonNull
    public AdTrackListenerImpl adTracker = new AdTrackListenerImpl(AbstractAd.getAppContext(), this);
    /**
     * Volatile so subclasses' SDK callbacks on other threads see the update; they set it to
     * forward only the first load outcome.
     */
    public volatile boolean callbackNotified;

     public ComplianceInterstitialAd(@NonNull Context context, @NonNull ControllableAd controller) {
         super(context, controller);
    }

    /**
     * 检查投放合规性.
     */
    @BlockType
    private int checkCompliance(@NonNull ActivityComplianceFlags adComplianceService) {
        // The resuming-activity check runs first, so a missing resumed activity yields 1 even if
        // the current activity also carries flag 1.
        int result;
        if (ActivityLifeAware.INSTANCE.getResumingActivity() == null) {
            result = 1;
        } else if (adComplianceService.hasFlag(ActivityLifeAware.INSTANCE.getCurrentActivity(), 1)) {
            result = 2;
        } else {
            result = 0;
        }
        return result;
    }

    @Override
    public final void onActivityAttached(@NonNull Activity activity) {
        // Listeners hear of the request before any check, so a show that later fails still
        // produced onShowRequested.
        interactionListener.onShowRequested();
        ActivityComplianceFlags adComplianceService = (ActivityComplianceFlags) AmberAdSdk.getInstance().getAdComplianceService();
        @BlockType int blockType = checkCompliance(adComplianceService);
        // The result is reported even when it is 0 and even when interception is off, so blocks
        // are recorded without being enforced.
        ActivityComplianceFlags.reportBlockedAd(this, blockType);
        // With interception disabled, blocked types 1 and 2 still go on to the readiness check and
        // may show.
        if (AmberAdSdkImpl.getInnerInstance().isAdComplianceInterceptEnabled()) {
            if (blockType == 1) {
                interactionListener.onAdShowFailed(this, AdError2.withAd(this, "activity_not_resuming"));
                return;
            } else if (blockType == 2) {
                interactionListener.onAdShowFailed(this, AdError2.withAd(this, "activity_transparent"));
                return;
            }
        }
        // Readiness is checked only after compliance passes; a failure here reports "not Loaded"
        // through the same onAdShowFailed path.
        if (isActivityReady()) {
            showAd(activity);
        } else {
            interactionListener.onAdShowFailed(this, AdError2.withAd(this, "not Loaded"));
        }
    }

    public abstract void showAd(@NonNull Activity activity);
}
