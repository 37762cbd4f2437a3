package com.lanbelor.ads.avazusdk.nativeads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lanbelor.ads.avazusdk.base.Ad;
import com.lanbelor.ads.avazusdk.base.AdListener;

import java.util.List;

/**
 * An Avazu native ad for one placement, drawn in the binder's layout. Its data is null until it
 * holds an ad.
 */
public class NativeAd implements Ad {

    public final Context context;
    public final String appId;
    public final String placementId;
    public final NativeAdViewBinder viewBinder;
    private AdListener adListener;
    @Nullable
    private d nativeAdData;

    public NativeAd(Context context, String appId, String placementId, NativeAdViewBinder viewBinder) {
        this.context = context;
        this.appId = appId;
        this.placementId = placementId;
        this.viewBinder = viewBinder;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    @Nullable
    public d getNativeAdData() {
        return nativeAdData;
    }

    public View createAdView(@Nullable ViewGroup parent) {
        return LayoutInflater.from(context).inflate(viewBinder.layoutId, parent, false);
    }

    /**
     * Clicks on the given views, or on the whole ad view when none are given, reach the listener.
     */
    public void registerViewForInteraction(View adView, @Nullable List<View> clickableViews) {
        View.OnClickListener click = v -> {
            if (adListener != null) {
                adListener.onAdClicked(this);
            }
        };
        if (clickableViews == null || clickableViews.isEmpty()) {
            adView.setOnClickListener(click);
        } else {
            for (View view : clickableViews) {
                view.setOnClickListener(click);
            }
        }
    }

    /**
     * Writes the ad's texts into the binder's views found under adView.
     */
    public void renderAdView(@Nullable View adView) {
        if (adView == null || nativeAdData == null) {
            return;
        }
        setText(adView, viewBinder.titleId, nativeAdData.k());
        setText(adView, viewBinder.descId, nativeAdData.j());
        setText(adView, viewBinder.callToActionId, nativeAdData.b());
    }

    private static void setText(View root, int id, String text) {
        View view = id == 0 ? null : root.findViewById(id);
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }

    @Override
    public void destroy() {
        adListener = null;
        nativeAdData = null;
    }
}
