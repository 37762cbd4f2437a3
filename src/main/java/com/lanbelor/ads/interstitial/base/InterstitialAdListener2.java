/*
 * Declares interstitial event callbacks. The default onShow forwards to onLoggingImpression, so an
 * implementer overriding only the impression hook still sees each show.
 */
package com.lanbelor.ads.interstitial.base;

public interface InterstitialAdListener2 {
    default void onShow(InterstitialAdBase ins) { onLoggingImpression(ins); }
    default void onLoggingImpression(InterstitialAdBase ins) {}
    default void onRequest(InterstitialAdBase ins) {}
    void onError(String errorInfo);
    void onClick(InterstitialAdBase ins);
    void onClose(InterstitialAdBase ins);
    void onLoaded(InterstitialAdBase ins);
}
