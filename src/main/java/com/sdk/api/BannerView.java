package com.sdk.api;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.sdk.imp.BannerController;
import com.sdk.imp.internal.AdError2;
import com.sdk.imp.internal.AdEventTracker;
import com.sdk.imp.internal.AdRequest2;
import com.sdk.imp.internal.loader.AdData2;
import com.sdk.imp.internal.loader.AdDatabase;

import java.util.Collections;
import java.util.List;

/**
 * An HTML banner of the own ad network. prepareLoad() takes the placement's stored ads, or asks
 * the ad server for new ones, and renders the first usable one through BannerController. The
 * banner counts an impression once it is loaded and attached to a window.
 */
public class BannerView extends FrameLayout {

    public interface BannerListener {
        void onBannerLoaded(BannerView view, int price);

        void onBannerPrepared(BannerView view);

        void onBannerFailed(BannerView view, int errorCode);

        void onBannerClicked(BannerView view);

        void onBannerImpression(BannerView view);
    }

    public final BannerController controller;
    public String posId;
    public int requestMode;
    public int price;
    public AdData2 shownAd;
    public boolean impressed;
    public BannerListener bannerListener;

    public BannerView(Context context) {
        super(context);
        controller = new BannerController(context);
        controller.setListener(new BannerController.BannerListener() {
            @Override
            public void onLoaded(View bannerView, int position, AdData2 ad) {
                removeAllViews();
                addView(bannerView);
                shownAd = ad;
                impressed = false;
                price = ad == null ? 0 : ad.getPrice();
                if (bannerListener != null) {
                    bannerListener.onBannerLoaded(BannerView.this, price);
                }
                checkImpression();
            }

            @Override
            public void onFailed(int errorCode) {
                notifyFailed(errorCode);
            }

            @Override
            public void onAdPrepared(AdData2 ad) {
                if (bannerListener != null) {
                    bannerListener.onBannerPrepared(BannerView.this);
                }
            }

            @Override
            public void onAdPrepareFail(int errorCode) {
                notifyFailed(errorCode);
            }

            @Override
            public void onClicked() {
                if (bannerListener != null) {
                    bannerListener.onBannerClicked(BannerView.this);
                }
            }
        });
    }

    public void setRequestMode(int requestMode) {
        this.requestMode = requestMode;
    }

    public void setNeedPrepareView(boolean needPrepareView) {
        controller.setNeedPrepareWebview(needPrepareView);
    }

    public void setPosId(String posId) {
        this.posId = posId;
        controller.setPlacementId(posId);
    }

    public void setBannerAdListener(BannerListener listener) {
        bannerListener = listener;
    }

    public int getPrice() {
        return price;
    }

    public void prepareLoad() {
        List<AdData2> cached = AdDatabase.getAds(posId);
        if (!cached.isEmpty()) {
            controller.onAdsReceived(cached);
            return;
        }
        final AdRequest2 request = new AdRequest2(posId);
        request.setExtras(Collections.singletonMap("mode", String.valueOf(requestMode)));
        request.setAdType(controller.adType);
        request.setListener(new AdRequest2.Listener() {
            @Override
            public void onAdLoaded(AdError2 error) {
                controller.onAdsReceived(request.getAds());
            }

            @Override
            public void onFailed(AdError2 error) {
                notifyFailed(error.getCode());
            }
        });
        request.load();
    }

    public void destroy() {
        controller.destroy();
        removeAllViews();
        bannerListener = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        checkImpression();
    }

    private void notifyFailed(int errorCode) {
        if (bannerListener != null) {
            bannerListener.onBannerFailed(this, errorCode);
        }
    }

    /**
     * Once per loaded ad: pings its impression URLs, marks it shown and tells the listener.
     */
    private void checkImpression() {
        if (impressed || shownAd == null || !isAttachedToWindow()) {
            return;
        }
        impressed = true;
        AdEventTracker.reportEventUrls(shownAd.getImpressionUrl());
        AdEventTracker.updateAdDatabase(posId, shownAd, AdStatus.SHOWN);
        if (bannerListener != null) {
            bannerListener.onBannerImpression(this);
        }
    }
}
