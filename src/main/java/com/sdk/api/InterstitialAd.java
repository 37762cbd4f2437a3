package com.sdk.api;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.sdk.imp.InterstitialActivity;
import com.sdk.imp.internal.AdError2;
import com.sdk.imp.internal.AdRequest2;
import com.sdk.imp.internal.loader.AdData2;
import com.sdk.imp.internal.loader.AdDatabase;

import java.util.Collections;
import java.util.List;

/**
 * A full-screen ad of the own ad network. prepareLoad() takes the placement's stored ads, or
 * asks the ad server; a VAST ad is built as a video card, any other as an HTML banner. Once
 * built the ad is ready, and showAd() shows it in InterstitialActivity.
 */
public class InterstitialAd {
    public final Context context;
    public final String posId;
    public int requestMode;
    public boolean bannerNeedPrepareView = true;
    public InterstitialAdListener listener;
    public View adView;
    public int price;
    public boolean ready;
    public BannerView bannerView;
    public VideoCardAd videoCardAd;

    public InterstitialAd(Context context, String posId) {
        this.context = context;
        this.posId = posId;
    }

    public void setRequestMode(int requestMode) {
        this.requestMode = requestMode;
    }

    public void setBannerNeedPrepareView(boolean needPrepareView) {
        bannerNeedPrepareView = needPrepareView;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public int getPrice() {
        return price;
    }

    public boolean isReady() {
        return ready;
    }

    public void prepareLoad() {
        List<AdData2> cached = AdDatabase.getAds(posId);
        if (!cached.isEmpty()) {
            build(cached);
            return;
        }
        final AdRequest2 request = new AdRequest2(posId);
        request.setExtras(Collections.singletonMap("mode", String.valueOf(requestMode)));
        request.setAdType(2);
        request.setListener(new AdRequest2.Listener() {
            @Override
            public void onAdLoaded(AdError2 error) {
                build(request.getAds());
            }

            @Override
            public void onFailed(AdError2 error) {
                notifyFailed(error.getCode());
            }
        });
        request.load();
    }

    private void build(List<AdData2> ads) {
        AdData2 first = ads.get(0);
        if (first.isVast()) {
            videoCardAd = new VideoCardAd(context, posId, new VideoCardAd.BrandVideoCardAdListener() {
                @Override
                public void onImpression() {
                    if (listener != null) {
                        listener.onAdDisplayed();
                    }
                }

                @Override
                public void onLearnMore(String landingUrl) {
                    if (listener != null) {
                        listener.onAdClicked();
                    }
                }

                @Override
                public void onKeyPercentProgress(float percent) {
                }

                @Override
                public void onSkip() {
                }

                @Override
                public void onReplay() {
                }

                @Override
                public void onFinished() {
                }
            });
            videoCardAd.loadAd(first, new VideoCardAd.VideoCardAdLoadListener() {
                @Override
                public void onFailed(int errorCode) {
                    notifyFailed(errorCode);
                }

                @Override
                public void onLoadSuccess(View view, int width, int height) {
                    notifyLoaded(view, videoCardAd.getPrice());
                }
            });
            return;
        }
        bannerView = new BannerView(context);
        bannerView.setPosId(posId);
        bannerView.setNeedPrepareView(bannerNeedPrepareView);
        bannerView.setBannerAdListener(new BannerView.BannerListener() {
            @Override
            public void onBannerLoaded(BannerView view, int bannerPrice) {
                notifyLoaded(view, bannerPrice);
            }

            @Override
            public void onBannerPrepared(BannerView view) {
            }

            @Override
            public void onBannerFailed(BannerView view, int errorCode) {
                notifyFailed(errorCode);
            }

            @Override
            public void onBannerClicked(BannerView view) {
                if (listener != null) {
                    listener.onAdClicked();
                }
            }

            @Override
            public void onBannerImpression(BannerView view) {
                if (listener != null) {
                    listener.onAdDisplayed();
                }
            }
        });
        bannerView.controller.onAdsReceived(ads);
    }

    private void notifyLoaded(View view, int adPrice) {
        adView = view;
        price = adPrice;
        ready = true;
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    private void notifyFailed(int errorCode) {
        if (listener != null) {
            listener.onAdLoadFailed(errorCode);
        }
    }

    /**
     * Shows the ad once; the listener hears onAdDismissed when the screen closes.
     */
    public void showAd() {
        if (!ready) {
            return;
        }
        ready = false;
        InterstitialActivity.pending = this;
        Intent intent = new Intent(context, InterstitialActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void onDismissed() {
        if (videoCardAd != null) {
            videoCardAd.destroy();
        }
        if (bannerView != null) {
            bannerView.destroy();
        }
        if (listener != null) {
            listener.onAdDismissed();
        }
    }
}
