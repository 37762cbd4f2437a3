/*
 * Adapts the SDK's NativeAd to the app's NativeAdBinding. reset, run from the constructor, builds
 * the SDK view binder from the style's layout and view ids, creates the SDK ad and maps its
 * callbacks onto this object's load and interaction listeners, copying the ad's data into the
 * binding fields on the first successful load. On the view side, createNativeView has the SDK
 * create the view and then applies the style, createBinding renders into a view and wraps it in a
 * view holder, and bindViews registers the view for clicks and starts impression tracking, which
 * reports the ad as shown. releaseResources destroys the SDK ad and notifies observers.
 */
package com.lanbelor.ads.natived.avazu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanbelor.ads.ad.controller.ControllableAd;
import com.lanbelor.ads.ad.error.AdError2;
import com.lanbelor.ads.avazusdk.base.Ad;
import com.lanbelor.ads.avazusdk.base.AdError;
import com.lanbelor.ads.avazusdk.base.AdListener;
import com.lanbelor.ads.avazusdk.nativeads.NativeAd;
import com.lanbelor.ads.avazusdk.nativeads.NativeAdViewBinder;
import com.lanbelor.ads.natived.base.NativeAdBinding;
import com.lanbelor.ads.natived.base.NativeImpressionTracker;
import com.lanbelor.ads.natived.helper.NativeAdStyle;
import com.lanbelor.ads.natived.helper.NativeAdViewHolder;
import com.lanbelor.ads.analytics.impression.ImpressionListener;
import com.lanbelor.ads.analytics.impression.ImpressionTracker;
import com.lanbelor.ads.utils.AmberLog;

import java.util.List;

public class AvazuNativeAd extends NativeAdBinding implements NativeImpressionTracker<AvazuNativeAd> {

    public static final String LOG_TAG = "Avazu：";

    @NonNull
    public NativeAd nativeAd;
    /**
     * Set by whichever load callback arrives first; any later success or failure is ignored, for
     * example a failure after a success never reaches loadListener.
     */
    public volatile boolean hasLoadResult;
    @NonNull
    public final NativeAdStyle binderHelper = viewBinder;

    public AvazuNativeAd(@NonNull Context context, @NonNull ControllableAd ownerController) {
        super(context, ownerController);
        reset();
    }

    @Override
    public void setViewBinder(NativeAdStyle viewBinder) { }

    @Override
    public void loadAd() { }

    @Override
    @Nullable
    public View createNativeView(@Nullable ViewGroup parentView) {
        if (nativeAd != null) {
            AmberLog.debug(LOG_TAG + "createAdView");
            if (parentView != null) {
                // The parent's old children are removed without requesting a layout pass, before
                // the SDK creates the new view against that parent.
                parentView.removeAllViewsInLayout();
            }
            View nativeAdView = nativeAd.createAdView(parentView);
            // The style is applied after the SDK has created the view, so it works on the SDK's
            // finished layout.
            binderHelper.applyStyle(nativeAdView);
            return nativeAdView;
        }
        return null;
    }

    @Override
    public void bindSingleView(@Nullable View wrappedView) {
        // A null clickable list is passed, so only the wrapped view itself is handed to the SDK.
        bindViews(wrappedView, null);
    }

    @Override
    public void bindViews(@Nullable View wrappedView, List<View> clickableViews) {
        if (nativeAd != null && wrappedView != null) {
            AmberLog.debug(LOG_TAG + "prepare");
            // Registration and impression tracking both need a live SDK ad and a view; if either
            // is null, neither happens.
            nativeAd.registerViewForInteraction(wrappedView, clickableViews);
            trackImpression(wrappedView, this);
        }
    }

    @Override
    @Nullable
    public NativeAdViewHolder createBinding(@Nullable View wrappedView) {
        if (nativeAd != null) {
            AmberLog.debug(LOG_TAG + "renderAdView");
            nativeAd.renderAdView(wrappedView);
        }
        // A holder is built whenever the view is non-null, even if there is no SDK ad to render.
        return wrappedView == null ? null : NativeAdViewHolder.create(wrappedView, binderHelper);
    }

    @Override
    public void trackImpression(@NonNull View adView, @NonNull final AvazuNativeAd ad) {
        // Each call creates a new tracker for the given view, with thresholds of 1000 for time
        // viewed and 50 for percentage viewed.
        ImpressionTracker tracker = new ImpressionTracker(adView.getContext());
        tracker.addView(adView, new ImpressionListener() {
            @Override
            public void recordImpression(View view) {
                // The impression is reported through interactionListener with this object, not
                // through the SDK's show callback, which is left empty below.
                interactionListener.onAdShown(AvazuNativeAd.this);
            }

            @Override
            public int getImpressionMinTimeViewed() {
                return 1000;
            }

            @Override
            public int getImpressionMinPercentageViewed() {
                return 50;
            }

            @Override
            public boolean isImpressionRecorded() {
                return false;
            }

            @Override
            public void setImpressionRecorded() { }
        });
    }

    @Override
    public void reset() {
        AmberLog.debug(LOG_TAG + "initAd==>" +
                "HostAppId " + amberAppId + " HostAdUnitId " + amberPlacementId +
                " SdkAppId " + sdkAppId + " SdkPlacementId " + sdkPlacementId);
        // The SDK binder receives the style's layout id and six view ids: main image, icon, title,
        // description, call to action and ad choice.
        NativeAdViewBinder nativeAdViewBinder =
                new NativeAdViewBinder.b(binderHelper.layoutId)
                        .n(binderHelper.mainImageId)
                        .m(binderHelper.iconId)
                        .q(binderHelper.titleId)
                        .p(binderHelper.descId)
                        .l(binderHelper.callToActionId)
                        .o(binderHelper.adChoiceId)
                        .k();
        // Replaces any previous SDK ad, using the host app id and the SDK placement id logged
        // above.
        nativeAd = new NativeAd(getAppContext(), amberAppId, sdkPlacementId, nativeAdViewBinder);
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoadSuccess(Ad ad) {
                if (!hasLoadResult) {
                    hasLoadResult = true;
                    // Data is copied before onAdLoaded so listeners already see the title, images
                    // and call to action.
                    bindNativeAdData(nativeAd.getNativeAdData());
                    loadListener.onAdLoaded(AvazuNativeAd.this);
                }
            }

            @Override
            public void onAdLoadFailure(Ad ad, AdError adError) {
                if (!hasLoadResult) {
                    hasLoadResult = true;
                    loadListener.onAdLoadFailed(AvazuNativeAd.this,
                            AdError2.newError(AvazuNativeAd.this, adError.getErrorCode(), adError.getErrorMessage()));
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                interactionListener.onAdClicked(AvazuNativeAd.this);
            }

            @Override
            public void onAdRequest(Ad ad) {
                // The SDK's request callback is reported as the start of loading.
                loadListener.onAdLoadStart(AvazuNativeAd.this);
            }

            // Shown and closed events from the SDK are not forwarded; shown is reported by the
            // impression tracker instead.
            @Override
            public void onAdShow(Ad ad) { }

            @Override
            public void onAdClose(Ad ad) { }
        });
    }

    private void bindNativeAdData(com.lanbelor.ads.avazusdk.nativeads.d ad) {
        // With no data object, the binding fields keep their previous values.
        if (ad != null) {
            setTitle(ad.k());
            setDescription(ad.j());
            setMainImageUrl(ad.g());
            setIconImageUrl(ad.f());
            setCallToAction(ad.b());
        }
    }

    @Override
    public void releaseResources() {
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        // Observers are notified even when no SDK ad was destroyed.
        notifyObservers();
    }

}
