/*
 * Maps a caller's listener to the matching per-format listener from InitialConfig, choosing by
 * which listener interface it implements. It returns null before initSDK stores a config, when no
 * interface matches, or when the chosen field was never set.
 */
package com.lanbelor.ads;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.lanbelor.ads.ad.listener.core.AdListenerWithClose;
import com.lanbelor.ads.ad.listener.core.AdListenerWithLoad;
import com.lanbelor.ads.ad.listener.core.AdListenerWithShow;
import com.lanbelor.ads.ad.listener.core.CoreAdListener;
import com.lanbelor.ads.ad.listener.core.DeprecatedAdListener;
import com.lanbelor.ads.ad.listener.core.ExtendedAdListener;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class ListenerResolver {
    /**
     * The checks run in a fixed order and the first match wins, so a listener that implements both
     * AdListenerWithClose and ExtendedAdListener gets the native listener.
     */
    public static CoreAdListener resolveListener(@NonNull CoreAdListener listener) {
        AmberAdSdk.InitialConfig config = AmberAdSdk.getInstance().getInitialConfig();
        if (config != null) {
            if (listener instanceof AdListenerWithClose) {
                return config.nativeListener;
            } else if (listener instanceof ExtendedAdListener) {
                return config.bannerListener;
            } else if (listener instanceof AdListenerWithLoad) {
                return config.interstitialListener;
            } else if (listener instanceof AdListenerWithShow) {
                return config.multiNativeListener;
            } else if (listener instanceof DeprecatedAdListener) {
                return config.videoListener;
            }
        }
        return null;
    }
}
