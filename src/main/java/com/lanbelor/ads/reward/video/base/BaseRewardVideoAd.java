/*
 * Base for reward-video ads: showing waits until an Activity is attached, then either plays the
 * video through the subclass or reports a show failure.
 */
package com.lanbelor.ads.reward.video.base;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.lanbelor.ads.ad.base.AbstractAd;
import com.lanbelor.ads.ad.controller.ControllableAd;
import com.lanbelor.ads.ad.error.AdError2;
import com.lanbelor.ads.track.AdTrackListenerImpl;
import com.lanbelor.ads.video.base.VideoBaseAd;

public abstract class BaseRewardVideoAd extends VideoBaseAd {

    @NonNull
    public AdTrackListenerImpl adTracker = new AdTrackListenerImpl(AbstractAd.getAppContext(), this);

    /**
     * volatile so flag changes made on one thread are seen on others.
     */
    public volatile boolean canShow;
    /** Set once the first load result has been reported. */
    public volatile boolean callbackNotified;

    public BaseRewardVideoAd(@NonNull Context context, @NonNull ControllableAd ownerController) {
        super(context, ownerController);
    }

    /**
     * Final so subclasses only implement showVideo; when isActivityReady() is false,
     * interactionListener receives onAdShowFailed with a "not Loaded" error instead.
     */
    @Override
    public final void onActivityAttached(@NonNull Activity activity) {
        if (isActivityReady()) {
            showVideo(activity);
        } else {
            interactionListener.onAdShowFailed(this, AdError2.withAd(this, "not Loaded"));
        }
    }

    public abstract void showVideo(@NonNull Activity activity);

}
