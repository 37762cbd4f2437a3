package com.lanbelor.ads.avazusdk.banner;

import android.content.Context;
import android.widget.FrameLayout;

import com.lanbelor.ads.avazusdk.base.Ad;
import com.lanbelor.ads.avazusdk.base.AdListener;

/**
 * An Avazu banner of one size for one placement.
 */
public class AdView extends FrameLayout implements Ad {

    public final String appId;
    public final String placementId;
    public final AdSize adSize;
    private AdListener adListener;

    public AdView(Context context, String appId, String placementId, AdSize adSize) {
        super(context);
        this.appId = appId;
        this.placementId = placementId;
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    @Override
    public void destroy() {
        adListener = null;
        removeAllViews();
    }
}
