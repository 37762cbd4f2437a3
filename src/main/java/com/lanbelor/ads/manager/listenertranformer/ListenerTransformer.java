/*
 * Static factories that wrap a caller's listener for one ad kind in the matching wrapper, so core
 * ad code can raise generic events and have them renamed for that kind. Each call builds a new
 * wrapper, and a null listener is accepted and yields a wrapper that ignores every event.
 */
package com.lanbelor.ads.manager.listenertranformer;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.lanbelor.ads.ad.listener.core.AdListenerWithClose;
import com.lanbelor.ads.ad.listener.core.AdListenerWithLoad;
import com.lanbelor.ads.ad.listener.core.AdListenerWithShow;
import com.lanbelor.ads.ad.listener.core.DeprecatedAdListener;
import com.lanbelor.ads.ad.listener.core.ExtendedAdListener;
import com.lanbelor.ads.banner.base.BannerAdListener;
import com.lanbelor.ads.interstitial.base.InterstitialAdListener2;
import com.lanbelor.ads.multinative.base.MultiNativeListener;
import com.lanbelor.ads.natived.base.NativeAdListener2;
import com.lanbelor.ads.video.base.VideoAdListener;

/**
 * Limits use of these factories to code inside the same library; lint flags calls from elsewhere.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class ListenerTransformer {

    /**
     * Return types are raw, so callers get no generic check that the ads they feed a wrapper match
     * its cast.
     */
    public static DeprecatedAdListener createVideoListener(@Nullable VideoAdListener l) {
        return new VideoListenerWrapper(l);
    }

    public static AdListenerWithLoad createInterstitialListener(@Nullable InterstitialAdListener2 l) {
        return new InterstitialListenerWrapper(l);
    }

    public static AdListenerWithClose createNativeListener(@Nullable NativeAdListener2 l) {
        return new NativeListenerWrapper(l);
    }

    public static ExtendedAdListener createBannerListener(@Nullable BannerAdListener l) {
        return new BannerListenerWrapper(l);
    }

    public static AdListenerWithShow createMultiNativeListener(@Nullable MultiNativeListener l) {
        return new MultiNativeListenerWrapper(l);
    }
}
