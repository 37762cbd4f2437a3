/*
 * Delivers a VideoCardAd load result to its VideoCardBannerAd through that class's static helpers.
 * Success and failure check and set the same flag, so only the first result of either kind reaches
 * the banner's load listener.
 */
package com.lanbelor.ads.admixer.banner;

import android.view.View;

import com.sdk.api.VideoCardAd;
import com.lanbelor.ads.ad.error.AdError2;
import com.lanbelor.ads.ad.listener.AdListeners;

public class VideoCardLoadListener implements VideoCardAd.VideoCardAdLoadListener {

    public final VideoCardBannerAd banner;

    public VideoCardLoadListener(VideoCardBannerAd banner) {
        this.banner = banner;
    }

    @Override
    public void onFailed(int errorCode) {
        if (VideoCardBannerAd.isFailureFlag(banner)) {
            return;
        }
        // The flag is set before the callback, so any later result, success or failure, returns
        // early.
        VideoCardBannerAd.setFailureFlag(banner, true);

        AdListeners.AdLoadListener callback = VideoCardBannerAd.getLoadListener(banner);
        // The numeric code doubles as the message, e.g. 3 becomes "3".
        callback.onAdLoadFailed(banner, AdError2.newError(banner, errorCode, String.valueOf(errorCode)));
    }

    @Override
    public void onLoadSuccess(View adView, int width, int height) {
        if (VideoCardBannerAd.isLoadHandled(banner)) {
            return;
        }
        VideoCardBannerAd.setLoadHandled(banner, true);

        // Bind view
        VideoCardBannerAd.dispatchView(banner, adView);
        // Notify loaded callbacks
        VideoCardBannerAd.notifyLoaded(banner);
        // Notify the load listener
        VideoCardBannerAd.getLoadCallback(banner).onAdLoadStart(banner);
    }
}
