package com.lanbelor.ads.interstitial.base;

/**
 * Callback set for interstitial events; onError receives only a text, no ad.
 */
public interface InterstitialAdListener2 {
    void onShow(InterstitialAdBase ins);
    void onRequest(InterstitialAdBase ins);
    void onError(String errorInfo);
    void onClick(InterstitialAdBase ins);
    void onClose(InterstitialAdBase ins);
    void onLoaded(InterstitialAdBase ins);
}
