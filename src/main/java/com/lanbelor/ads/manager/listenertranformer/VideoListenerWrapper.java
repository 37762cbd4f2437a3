/*
 * Adapts legacy and current core ad events to a VideoAdListener, casting each ad to VideoBaseAd,
 * which throws ClassCastException for other types. The legacy loaded, shown and closed events go
 * to onAdReady, onAdPlayStart and onAdPlayEnd. The current load-start, shown and closed events go
 * to onAdLoaded, onAdImpression and onAdClosed. Every forward is skipped when no listener is set.
 */
package com.lanbelor.ads.manager.listenertranformer;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanbelor.ads.ad.core.AdListenable;
import com.lanbelor.ads.ad.error.AdError2;
import com.lanbelor.ads.ad.listener.core.DeprecatedAdListener;
import com.lanbelor.ads.video.base.VideoAdListener;
import com.lanbelor.ads.video.base.VideoBaseAd;

public class VideoListenerWrapper implements DeprecatedAdListener<AdListenable> {

    /**
     * Public and mutable; each callback reads it at call time.
     */
    @Nullable
    public VideoAdListener videoListener;

    public VideoListenerWrapper(@Nullable VideoAdListener videoListener) {
        this.videoListener = videoListener;
    }

    @Override
    public void onAdLoadedLegacy(@NonNull AdListenable ad) {
        if (this.videoListener != null) {
            this.videoListener.onAdReady((VideoBaseAd) ad);
        }
    }

    @Override
    public void onAdShownLegacy(@NonNull AdListenable ad) {
        if (this.videoListener != null) {
            this.videoListener.onAdPlayStart((VideoBaseAd) ad);
        }
    }

    @Override
    public void onAdClosedLegacy(@NonNull AdListenable ad) {
        if (videoListener != null) {
            // If both the legacy and the current close events are raised for one ad, the listener
            // gets onAdPlayEnd here and onAdClosed below.
            videoListener.onAdPlayEnd((VideoBaseAd) ad);
        }
    }

    @Override
    public void onAdFailed(@NonNull AdError2 error) {
        if (videoListener != null) {
            // Failures reach the listener only through onLog, with the message text.
            videoListener.onLog(error.getErrorMsg());
        }
    }

    @Override
    public void onAdLoadStart(@NonNull AdListenable ad) {
        if (this.videoListener != null) {
            this.videoListener.onAdLoaded((VideoBaseAd) ad);
        }
    }

    @Override
    public void onAdClosed(@NonNull AdListenable ad) {
        if (this.videoListener != null) {
            this.videoListener.onAdClosed((VideoBaseAd) ad);
        }
    }

    /**
     * The SDK's onAdLoaded reports the request sent, which VideoAdListener has no callback for.
     */
    @Override
    public void onAdLoaded(@NonNull AdListenable ad) {
    }

    @Override
    public void onAdShown(@NonNull AdListenable ad) {
        if (this.videoListener != null) {
            this.videoListener.onAdImpression((VideoBaseAd) ad);
        }
    }
}
