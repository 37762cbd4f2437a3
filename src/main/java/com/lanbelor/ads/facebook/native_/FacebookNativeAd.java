/*
 * Wraps one Facebook SDK NativeAd as the library's NativeAdBinding and acts as the SDK's listener,
 * forwarding load, click and impression events to the load listener, interaction listener and
 * impression tracker. Rendering goes through a FacebookAdRender. Callers run createNativeView,
 * then createBinding, which fills mediaView, iconView and clickableView here, then bindViews,
 * which registers those views with the SDK. Loading starts through loadAdWithBid, while reset
 * builds a fresh NativeAd and load config and setDelay can schedule a later reset.
 */
package com.lanbelor.ads.facebook.native_;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amber.lib.ticker.TimeTickerManager;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.lanbelor.ads.ad.base.AbstractAd;
import com.lanbelor.ads.ad.controller.ControllableAd;
import com.lanbelor.ads.ad.error.AdError2;
import com.lanbelor.ads.facebook.bidding.BiddingAnalysis;
import com.lanbelor.ads.facebook.util.FbUtils;
import com.lanbelor.ads.natived.base.NativeAdBinding;
import com.lanbelor.ads.natived.helper.NativeAdStyle;
import com.lanbelor.ads.natived.helper.NativeAdViewHolder;
import com.lanbelor.ads.track.AdTrackProvider;
import com.lanbelor.ads.track.AdTrackListenerImpl;
import com.lanbelor.ads.utils.AmberLog;
import com.lanbelor.ads.value.EcpmReporter;
import com.lanbelor.ads.value.v3.AdValueEventManager;

import java.util.List;

public class FacebookNativeAd extends NativeAdBinding
        implements NativeAdListener, AdTrackProvider {

    public final String logTag = "facebook：";

    @Nullable
    public NativeAd nativeAd;

    @Nullable
    public FacebookAdRender adRender;

    @Nullable
    public String bidToken;

    /**
     * Built by reset alongside nativeAd with this object as listener; loadNativeAd adds the bid
     * before building the load config.
     */
    @NonNull
    public NativeAdBase.NativeAdLoadConfigBuilder loadConfigBuilder;

    public boolean initialized = false;

    public FacebookNativeAd(@NonNull Context context, @NonNull ControllableAd config) {
        this(context, config, null);
    }

    public FacebookNativeAd(@NonNull Context context, @NonNull ControllableAd config, @Nullable String bidToken) {
        super(context, config);
        this.bidToken = bidToken;
        // The renderer shares this ad's interaction listener, so its viewability-based onAdShown
        // reaches the same listener that receives clicks.
        adRender = new FacebookAdRender(adConfig.nativeHelper, interactionListener);
        // reset creates the SDK ad, so nativeAd and loadConfigBuilder are set once construction
        // finishes.
        reset();
    }

    public View getClickableView() {
        return clickableView;
    }

    @Override
    @Nullable
    public AdTrackListenerImpl getTrackListener() {
        return impressionTracker;
    }

    public MediaView getMediaView() {
        return mediaView;
    }

    @Nullable
    public NativeAd getNativeAd() {
        return nativeAd;
    }

    public MediaView getIconView() {
        return iconView;
    }

    // ==================================== Visible =====================================

    public View renderedView = null;

    /**
     * Last list passed to bindViews; null when bound through bindSingleView.
     */
    public List<View> clickableViews = null;

    /**
     * create Ad view
     *
     * @param adViewContainer parent
     */
    @Override
    @Nullable
    public View createNativeView(@Nullable ViewGroup adViewContainer) {
        AmberLog.debug(logTag + "createAdView");
        return adRender == null ? null
                : adRender.createView(AbstractAd.getAppContext(), adViewContainer);
    }

    /**
     * bind Ad view and clickable region
     *
     * @param adViewContainer ad view container
     */
    @Override
    public void bindSingleView(@Nullable View adViewContainer) {
        bindViews(adViewContainer, null);
    }

    @Override
    public void setViewBinder(NativeAdStyle binder) {
        if (adRender != null && binder != null) {
            adRender.setViewBinder(binder);
        }
    }

    /**
     * bind Ad view and clickable region
     *
     * @param adViewContainer ad view container
     * @param clickableView clickable subview list
     */
    @Override
    public void bindViews(@Nullable View adViewContainer, @Nullable List<View> clickableView) {
        AmberLog.debug(logTag + "prepare");
        clickableViews = clickableView;

        // A null list goes to registerView, which falls back to the ad's own clickable view; a
        // non-null list goes to registerViews, where an empty list gets the same fallback.
        if (adRender != null) {
            if (clickableView == null) {
                adRender.registerView(adViewContainer, this);
            } else {
                adRender.registerViews(adViewContainer, clickableView, this);
            }

            // A refresh is scheduled only after the ad has loaded, and setDelay then drops short
            // intervals.
            if (loaded) {
                setDelay(refreshInterval);
            }
        }
    }

    /**
     * @param renderedAdView ad view container
     * @return binder of view holder
     */
    @Override
    @Nullable
    public NativeAdViewHolder createBinding(@Nullable View renderedAdView) {
        AmberLog.debug(logTag +"renderAdView");
        // Stored before delegating; the renderer rebuilds its holder only when this ad is not yet
        // loaded or has no holder.
        renderedView = renderedAdView;
        return adRender == null ? null
                : adRender.createBinding(renderedAdView, this);
    }

    // ==================================== Loading =====================================

    @Override
    public void loadAd() {

    }

    /**
     * With a non-empty bid, the bid is added to the load config. The load listener's onAdLoaded
     * and the bid-win record are sent before the SDK request, and the tracker's onAdRequested
     * after it. If nativeAd is null, a build failure is reported unless bound is already set.
     */
    private void loadNativeAd(String bid) {
        if (nativeAd != null) {
            if (!TextUtils.isEmpty(bid)) {
                //bidding
                loadConfigBuilder.withBid(bid);
            }
            loadListener.onAdLoaded(this);
            BiddingAnalysis.INSTANCE.onBidWin(this);
            nativeAd.loadAd(loadConfigBuilder.build());
            impressionTracker.onAdRequested(this);
        } else if (!bound) {
            bound = true;
            loadListener.onAdLoadFailed(this,
                    AdError2.withAd(this, "Failed to build NativeAd"));
        }
    }

    public void loadAdWithBid(@NonNull String bid) {
        loadNativeAd(bid);
    }

    public View clickableView;

    public MediaView mediaView;

    public MediaView iconView;

    public void setClickableView(View clickableView) {
        this.clickableView = clickableView;
    }

    public void setIconView(MediaView iconView) {
        this.iconView = iconView;
    }

    public void setMediaView(MediaView mediaView) {
        this.mediaView = mediaView;
    }

    // ==================================== Listener ====================================

    @Override
    public void onMediaDownloaded(Ad ad) {

    }

    @Override
    public void onError(Ad ad, AdError error) {
        // Clearing started lets a later setDelay call schedule a reload. A null error is reported
        // with code -1 and an empty message.
        started = false;
        if (!bound) {
            bound = true;
            loadListener.onAdLoadFailed(this, AdError2.newError(this,
                    error == null ? -1 : error.getErrorCode(),
                    error == null ? "" : error.getErrorMessage()));
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // bound is shared with the failure paths, so load start and load failure are reported at
        // most once in total.
        if (!bound) {
            bound = true;
            // Copies title, body, image URLs and call to action before the start is reported, so
            // listeners see filled fields.
            bindAdInfo(nativeAd);
            loadListener.onAdLoadStart(this);
            impressionTracker.onAdFilled(this);
        }
    }

    @Override
    public void onAdClicked(Ad ad) {
        interactionListener.onAdClicked(this);
        impressionTracker.onAdClicked(this);
    }

    /**
     * SDK impressions drive the tracker, eCPM resolution, the ad-value event and the bid-shown
     * record, apart from the renderer's own onAdShown.
     */
    @Override
    public void onLoggingImpression(Ad ad) {
        impressionTracker.onAdImpression(this);
        EcpmReporter.resolveEcpm(this);
        AdValueEventManager.getInstance().onAdValue(this);
        BiddingAnalysis.INSTANCE.onBidShown(this);
    }

    // ==================================== Initialization ==============================

    private void bindAdInfo(NativeAd nativeAd) {
        if (null != nativeAd) {
            setTitle(nativeAd.getAdvertiserName());
            setDescription(nativeAd.getAdBodyText());
            // Cover image and icon URLs are set only when the SDK supplies those images.
            if (nativeAd.getAdCoverImage() != null) {
                setMainImageUrl(nativeAd.getAdCoverImage().getUrl());
            }

            if (nativeAd.getAdIcon() != null) {
                setIconImageUrl(nativeAd.getAdIcon().getUrl());
            }

            setCallToAction(nativeAd.getAdCallToAction());
        }
    }

    // ==================================== Resources ===================================

    @Override
    public void releaseResources() {
        // Destroys the SDK ad when there is one, then notifies observers; the nativeAd field keeps
        // its reference.
        if (null != nativeAd) {
            nativeAd.destroy();
        }
        notifyObservers();
    }

    // ==================================== Override ====================================

    @Override
    public void reset() {
        AmberLog.debug(logTag + "initAd");
        AmberLog.info(logTag + "placementId = " + sdkPlacementId);
        nativeAd = new NativeAd(AbstractAd.getAppContext(),
                FbUtils.buildPlacementId(sdkPlacementId, bidToken, sdkTestPlacementId));
        loadConfigBuilder = nativeAd.buildLoadAdConfig()
                .withAdListener(this);
    }

    @Override
    public void setDelay(long time) {
        // Acts only when started is false and the interval is at least 10 * 1000. For example,
        // 5000 is ignored, while 30000 runs reset and then loadAd after that delay.
        if (!started && time >= 10 * 1000) {
            super.setDelay(time);
            TimeTickerManager.AbsTimeTickerRunnable.h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    reset();
                    loadAd();
                }
            }, time);
        }
    }
}
