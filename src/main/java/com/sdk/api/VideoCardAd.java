package com.sdk.api;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.sdk.imp.VastCache;
import com.sdk.imp.VastEvents;
import com.sdk.imp.VastModel;
import com.sdk.imp.VastParser;
import com.sdk.imp.internal.AdError2;
import com.sdk.imp.internal.AdEventTracker;
import com.sdk.imp.internal.AdRequest2;
import com.sdk.imp.internal.loader.AdData2;
import com.sdk.imp.internal.loader.AdDatabase;
import com.sdk.utils.HashUtil;
import com.sdk.utils.Logger2;

import java.util.Collections;
import java.util.List;

/**
 * A VAST video ad shown in a card: the video with a learn-more and a skip button. The VAST
 * document comes with the ad from the ad server; its impression and creativeView URLs are
 * pinged when the card is first attached to a window, its linear tracking URLs as the video
 * plays, and its click-tracking URLs on learn more.
 */
public class VideoCardAd {
    public static final int ERROR_VAST = 133;
    public static final int ERROR_NO_MEDIA = 134;
    public static final int ERROR_NO_VAST_AD = 135;

    public interface BrandVideoCardAdListener {
        void onImpression();

        void onLearnMore(String landingUrl);

        void onKeyPercentProgress(float percent);

        void onSkip();

        void onReplay();

        void onFinished();
    }

    public interface VideoCardAdLoadListener {
        void onFailed(int errorCode);

        void onLoadSuccess(View adView, int width, int height);
    }

    public final Context context;
    public final String posId;
    public final BrandVideoCardAdListener listener;
    public int requestMode;
    public boolean horizontalVideoForbidden;
    public boolean showLearnMoreButton = true;
    public boolean showSkipButton = true;
    public int videoScaleType;
    public AdData2 ad;
    public VastModel vastModel;
    public VideoView videoView;
    public FrameLayout adView;
    public boolean impressed;
    public boolean finished;
    public int quartilesReported;
    public final Handler handler = new Handler(Looper.getMainLooper());

    public VideoCardAd(Context context, String posId, BrandVideoCardAdListener listener) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    public void setRequestMode(int requestMode) {
        this.requestMode = requestMode;
    }

    public void setHorizontalVideoForbidden(boolean forbidden) {
        horizontalVideoForbidden = forbidden;
    }

    public void setShowLearnMoreButton(boolean show) {
        showLearnMoreButton = show;
    }

    public void setShowSkipButton(boolean show) {
        showSkipButton = show;
    }

    /**
     * 0 keeps the video's own size centred in the card, 1 stretches it over the card.
     */
    public void setVideoScaleType(int scaleType) {
        videoScaleType = scaleType;
    }

    public int getPrice() {
        return ad == null ? 0 : ad.getPrice();
    }

    public VastModel getVastModel() {
        return vastModel;
    }

    /**
     * Uses the first stored VAST ad of the placement, else asks the ad server.
     */
    public void load(final VideoCardAdLoadListener loadListener) {
        for (AdData2 cached : AdDatabase.getAds(posId)) {
            if (cached.isVast()) {
                loadAd(cached, loadListener);
                return;
            }
        }
        final AdRequest2 request = new AdRequest2(posId);
        request.setExtras(Collections.singletonMap("mode", String.valueOf(requestMode)));
        request.setAdType(3);
        request.setListener(new AdRequest2.Listener() {
            @Override
            public void onAdLoaded(AdError2 error) {
                for (AdData2 received : request.getAds()) {
                    if (received.isVast()) {
                        loadAd(received, loadListener);
                        return;
                    }
                }
                loadListener.onFailed(ERROR_NO_VAST_AD);
            }

            @Override
            public void onFailed(AdError2 error) {
                loadListener.onFailed(error.getCode());
            }
        });
        request.load();
    }

    /**
     * Parses the ad's VAST and builds the card. A broken document or one with no usable media
     * file abandons the ad and fails the load.
     */
    public void loadAd(AdData2 data, VideoCardAdLoadListener loadListener) {
        ad = data;
        VastModel model;
        try {
            model = VastParser.parse(data.getVast());
        } catch (Exception e) {
            Logger2.warn("VideoCardAd", "bad VAST: " + e);
            AdEventTracker.updateAdDatabase(posId, data, AdStatus.ABANDON);
            loadListener.onFailed(ERROR_VAST);
            return;
        }
        model.setVastTag(data.getId());
        model.setButton(null);
        String videoUrl = model.getVideoUrl(context);
        VastModel.MediaFile media = model.getBestMediaFile(context);
        if (TextUtils.isEmpty(videoUrl) || (horizontalVideoForbidden && media.isLandscape())) {
            AdEventTracker.reportEventUrls(model.getReportEventUrls().get(VastEvents.TrackingEvent.ERROR));
            AdEventTracker.updateAdDatabase(posId, data, AdStatus.ABANDON);
            loadListener.onFailed(ERROR_NO_MEDIA);
            return;
        }
        VastCache.putCacheTime(HashUtil.hash(model.getVastTag() + data.getPosId()), System.currentTimeMillis());
        data.setLoaded(true);
        model.bindAdInfo(data);
        vastModel = model;
        buildView(videoUrl);
        loadListener.onLoadSuccess(adView, media.getVideoWidth(), media.getVideoHeight());
    }

    private void buildView(String videoUrl) {
        adView = new FrameLayout(context) {
            @Override
            protected void onAttachedToWindow() {
                super.onAttachedToWindow();
                onShown();
            }
        };
        videoView = new VideoView(context);
        FrameLayout.LayoutParams videoParams = videoScaleType == 1
                ? new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                : new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        adView.addView(videoView, videoParams);
        videoView.setVideoURI(Uri.parse(videoUrl));
        videoView.setOnCompletionListener(mp -> onCompleted());
        videoView.setOnClickListener(v -> {
            if (finished) {
                finished = false;
                quartilesReported = 0;
                listener.onReplay();
                play();
            }
        });
        if (showLearnMoreButton) {
            Button learnMore = new Button(context);
            learnMore.setText(vastModel.getButton());
            learnMore.setOnClickListener(v -> learnMore());
            adView.addView(learnMore, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        }
        if (showSkipButton) {
            Button skip = new Button(context);
            skip.setText(R.string.sdk_skip_text);
            skip.setOnClickListener(v -> skip());
            adView.addView(skip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
    }

    private void onShown() {
        if (impressed) {
            return;
        }
        impressed = true;
        report(VastEvents.TrackingEvent.IMPRESSION);
        report(VastEvents.TrackingEvent.CREATIVE_VIEW);
        AdEventTracker.reportEventUrls(ad.getImpressionUrl());
        ad.setStatus(AdStatus.SHOWN);
        AdEventTracker.updateAdDatabase(posId, ad, AdStatus.SHOWN);
        vastModel.setUsed(true);
        listener.onImpression();
        play();
    }

    private void play() {
        videoView.start();
        if (quartilesReported == 0) {
            report(VastEvents.TrackingEvent.START);
        }
        handler.post(progressCheck);
    }

    /**
     * Reports each quartile once as playback passes it.
     */
    public final Runnable progressCheck = new Runnable() {
        private final VastEvents.TrackingEvent[] quartiles = {VastEvents.TrackingEvent.FIRST_QUARTILE,
                VastEvents.TrackingEvent.MIDPOINT, VastEvents.TrackingEvent.THIRD_QUARTILE};

        @Override
        public void run() {
            if (videoView == null || finished) {
                return;
            }
            int duration = videoView.getDuration();
            if (duration > 0) {
                float percent = videoView.getCurrentPosition() / (float) duration;
                while (quartilesReported < quartiles.length && percent >= (quartilesReported + 1) * 0.25f) {
                    report(quartiles[quartilesReported]);
                    quartilesReported++;
                    listener.onKeyPercentProgress(quartilesReported * 0.25f);
                }
            }
            handler.postDelayed(this, 250);
        }
    };

    private void onCompleted() {
        finished = true;
        handler.removeCallbacks(progressCheck);
        report(VastEvents.TrackingEvent.COMPLETE);
        listener.onFinished();
    }

    private void learnMore() {
        String landingUrl = vastModel.getClickThrough();
        report(VastEvents.TrackingEvent.CLICK_TRACKING);
        AdEventTracker.reportEventUrls(ad.getClickTrackingUrl());
        if (!TextUtils.isEmpty(landingUrl)) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(landingUrl));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (RuntimeException e) {
                Logger2.warn("VideoCardAd", "cannot open " + landingUrl);
            }
        }
        listener.onLearnMore(landingUrl);
    }

    private void skip() {
        report(VastEvents.TrackingEvent.SKIP);
        finished = true;
        handler.removeCallbacks(progressCheck);
        videoView.stopPlayback();
        listener.onSkip();
    }

    private void report(VastEvents.TrackingEvent event) {
        List<String> urls = vastModel.getReportEventUrls().get(event);
        AdEventTracker.reportEventUrls(urls);
    }

    public void destroy() {
        handler.removeCallbacks(progressCheck);
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }
}
