/*
 * Writes a debug log line for each lifecycle callback it overrides, prefixed with the listener's
 * mode. Each message has the form "<prefix> ==> <label> # <ad>", where the ad is printed by its
 * toString. Labels do not always match the callback names, so search the logs by label.
 */
package com.lanbelor.ads.listener.ext;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanbelor.ads.ad.core.AdInfo;
import com.lanbelor.ads.ad.core.extra.AdContainerBinder;
import com.lanbelor.ads.ad.error.AdError2;
import com.lanbelor.ads.ad.listener.delegate.core.DelegateMode;
import com.lanbelor.ads.utils.AmberLog;

public class LoggingAdListener extends ActionAdListener {

    public String logPrefix;

    public LoggingAdListener(@NonNull DelegateMode actionType) {
        super(actionType);
        // Gives "AdLifecycleLog:in:" for IN and "AdLifecycleLog:out:" for OUT.
        logPrefix = String.format("AdLifecycleLog:%s:", actionType == DelegateMode.IN ? "in" : "out");
    }

    private void logLifecycle(@Nullable AdInfo ad, @NonNull String lifecycle) {
        AmberLog.debug(String.format("%s ==> %s # %s", logPrefix, lifecycle, ad));
    }

    @Override
    public void onAdClosed(@NonNull AdInfo ad) {
        logLifecycle(ad, "onAdClosed");
    }

    @Override
    public void onAdClicked(@NonNull AdInfo ad) {
        logLifecycle(ad, "onAdClick");
    }

    @Override
    public void onAdLoadStart(@NonNull AdInfo ad) {
        // onAdLoadStart logs under the label "onAdLoadSuccess".
        logLifecycle(ad, "onAdLoadSuccess");
    }

    @Override
    public void onAdShown(@NonNull AdInfo ad) {
        logLifecycle(ad, "onAdShow");
    }

    @Override
    public void onAdLoaded(@NonNull AdInfo ad) {
        // onAdLoaded logs under the label "onAdRequest".
        logLifecycle(ad, "onAdRequest");
    }

    @Override
    public void onAdShowFailed(@NonNull AdInfo ad, @NonNull AdError2 adError) {
        logLifecycle(ad, String.format("onAdFailedToShow:%s", adError.getErrorMsg()));
    }

    @Override
    public void onAdLoadFailed(@NonNull AdInfo ad, @NonNull AdError2 adError) {
        logLifecycle(ad, String.format("onAdLoadFailure:%s,%s", adError.getErrorCode(), adError.getErrorMsg()));
    }

    @Override
    public void onExtraEvent(@NonNull AdContainerBinder adSpaceImpl) {
        // No ad is available here, so the line ends with "# null" and names the binder's class
        // instead.
        logLifecycle(null, "onAdChainBeginRun " + adSpaceImpl.getClass().getSimpleName());
    }

    public void onUserEarnedReward(@NonNull AdInfo ad) {
        logLifecycle(ad, "onUserEarnedReward");
    }
}
