// Stand-in for Unity Ads 4.x (com.unity3d.ads:unity-ads is not served here): only the members the app calls; no ad is ever served.
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class UnityAds {
    private static boolean initialized;

    private UnityAds() {
    }

    public enum UnityAdsInitializationError {
        INTERNAL_ERROR
    }

    public enum UnityAdsLoadError {
        NO_FILL
    }

    public enum UnityAdsShowError {
        NOT_READY
    }

    public enum UnityAdsShowCompletionState {
        SKIPPED,
        COMPLETED
    }

    /** Nothing to start: marks the SDK initialized and reports completion at once. */
    public static synchronized void initialize(Context context, String gameId, boolean testMode,
                                               IUnityAdsInitializationListener listener) {
        initialized = true;
        if (listener != null) {
            listener.onInitializationComplete();
        }
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }

    public static void setDebugMode(boolean debug) {
    }

    /** No ad is ever served: a load answers on the main thread with no fill. */
    public static void load(String placementId, IUnityAdsLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onUnityAdsFailedToLoad(placementId,
                UnityAdsLoadError.NO_FILL, "No fill for placement " + placementId));
    }

    /** No bidding token without Unity's servers. */
    public static String getToken() {
        return null;
    }

    public static void show(Activity activity, String placementId, IUnityAdsShowListener listener) {
        show(activity, placementId, new UnityAdsShowOptions(), listener);
    }

    /** No ad was ever loaded, so a show fails as not ready. */
    public static void show(Activity activity, String placementId, UnityAdsShowOptions showOptions,
                            IUnityAdsShowListener listener) {
        if (listener != null) {
            listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_READY,
                    "No ad is loaded for placement " + placementId);
        }
    }
}
