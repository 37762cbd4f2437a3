package com.lanbelor.ads.avazusdk.interstitial;

import android.content.Context;

import com.lanbelor.ads.avazusdk.base.Ad;
import com.lanbelor.ads.avazusdk.base.AdListener;

/**
 * An Avazu interstitial for one placement. It is loaded only once it holds an ad, and showing
 * before that does nothing.
 */
public class InterstitialAd implements Ad {

    public final Context context;
    public final String appId;
    public final String placementId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context, String appId, String placementId) {
        this.context = context;
        this.appId = appId;
        this.placementId = placementId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (loaded && adListener != null) {
            loaded = false;
            adListener.onAdShow(this);
        }
    }

    @Override
    public void destroy() {
        loaded = false;
        adListener = null;
    }
}
