/*
 * Adapts core lifecycle ad events to a NativeAdListener2. Each ad is cast to NativeAdController
 * and the extra-event binder to NativeSpaceManager, and any other runtime type throws
 * ClassCastException. Every forward is skipped when no listener is set.
 */
package com.lanbelor.ads.manager.listenertranformer;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanbelor.ads.ad.core.AdLifecycle;
import com.lanbelor.ads.ad.core.extra.AdContainerBinder;
import com.lanbelor.ads.ad.error.AdError2;
import com.lanbelor.ads.ad.listener.core.AdListenerWithClose;
import com.lanbelor.ads.manager.NativeSpaceManager;
import com.lanbelor.ads.natived.base.NativeAdController;
import com.lanbelor.ads.natived.base.NativeAdListener2;

public class NativeListenerWrapper implements AdListenerWithClose<AdLifecycle> {

    /**
     * Public and mutable; every callback reads it at call time, so setting it to null later
     * silences the wrapper.
     */
    @Nullable
    public NativeAdListener2 nativeListener;

    public NativeListenerWrapper(@Nullable NativeAdListener2 nativeListener) {
        this.nativeListener = nativeListener;
    }

    /**
     * The SDK's onAdLoaded reports the request sent, which NativeAdListener2 has no callback for.
     */
    @Override
    public void onAdLoaded(@NonNull AdLifecycle ad) {
    }

    @Override
    public void onAdFailed(@NonNull AdError2 error) {
        if (nativeListener != null) {
            // A failure passes only the message string, to the listener's onAdFailed.
            nativeListener.onAdFailed(error.getErrorMsg());
        }
    }

    @Override
    public void onExtraEvent(@NonNull AdContainerBinder binder) {
        if (nativeListener != null) {
            // The extra-event binder goes to onAdError, which is separate from onAdFailed above.
            nativeListener.onAdError((NativeSpaceManager) binder);
        }
    }

    @Override
    public void onAdLoadStart(@NonNull AdLifecycle ad) {
        if (nativeListener != null) {
            // The core load-start event, not the core onAdLoaded, is what the listener sees as
            // onAdLoaded.
            nativeListener.onAdLoaded((NativeAdController) ad);
        }
    }

    @Override
    public void onAdClosed(@NonNull AdLifecycle ad) {
        if (nativeListener != null) {
            nativeListener.onAdClosed((NativeAdController) ad);
        }
    }

    @Override
    public void onAdClicked(@NonNull AdLifecycle ad) {
        if (nativeListener != null) {
            nativeListener.onAdClicked((NativeAdController) ad);
        }
    }
}
