package com.sdk.api;

public interface InterstitialAdListener {
    void onAdLoaded();

    void onAdLoadFailed(int errorCode);

    void onAdDisplayed();

    void onAdDismissed();

    void onAdClicked();
}
