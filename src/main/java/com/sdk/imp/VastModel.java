/*
 * Holds one parsed VAST ad: its text fields, media files, companion ads, tracking URL maps, and a
 * link to an AdData2 record. getVideoUrl and getBestMediaFile choose one media file. A vp8 file
 * wins if the device allows it, then an mp4 file, and otherwise the file whose size best fits the
 * screen; getVideoUrl keeps the chosen file in bestMediaFile. bindAdInfo attaches the AdData2 and
 * copies parsed values onto it. That record's valid, loaded and shown state then drives
 * isAvailable, hasPlayableAd and isReusableAd. isReusableAd also needs a cache timestamp from
 * VastCache that is under an hour old, and setUsed writes the record back through AdRecordManager.
 */
package com.sdk.imp;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.sdk.api.AdSdk;
import com.sdk.api.R;
import com.sdk.imp.internal.AdRecordManager;
import com.sdk.imp.internal.loader.AdData2;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class VastModel implements Serializable {

    /**
     * Device model names compared with Build.MODEL by exact, case-sensitive equality in
     * isModelAllowed; a match stops getBestMediaFile from preferring a vp8 file.
     */
    public static final String[] blockedModels = new String[]{"X907"};

    public static final String POST_ROLL_TYPE = "post-roll";

    /**
     * Encode values are matched with String.equals, so "VP8" or "MP4" in the parsed data would not
     * match these.
     */
    public static final String VP8_TYPE = "vp8";

    public static final String MP4_TYPE = "mp4";

    /**
     * Non-static inner class, so each instance holds a reference to its enclosing VastModel and
     * must be created through one; serializing a CompanionAds also serializes that model.
     */
    public class CompanionAds implements Serializable {
        public static final long serialVersionUID = -580978257827271543L;

        public List<String> getStaticResourceList() {
            return staticResourceList;
        }

        public void setStaticResourceList(List<String> staticResourceList) {
            this.staticResourceList = staticResourceList;
        }

        public int getAdWidth() {
            return adWidth;
        }

        public void setAdWidth(int adWidth) {
            this.adWidth = adWidth;
        }

        public int getAdHeight() {
            return adHeight;
        }

        public void setAdHeight(int adHeight) {
            this.adHeight = adHeight;
        }

        public String getAdId() {
            return adId;
        }

        public void setAdId(String adId) {
            this.adId = adId;
        }

        public String adId;
        public int adWidth;
        public int adHeight;
        public List<String> staticResourceList;

        /**
         * Creates the map on first call, so this getter never returns null, but the field and
         * toString stay null until it is called.
         */
        public Map<VastEvents.TrackingEvent, List<String>> getCompanionReportUrls() {
            if (companionReportUrls == null)
                companionReportUrls = new HashMap<>();
            return companionReportUrls;
        }

        public Map<VastEvents.TrackingEvent, List<String>> companionReportUrls;

        @Override
        public String toString() {
            return "CompanionAds{"
                    + "adWidth=" + adWidth + ", adHeight=" + adHeight
                    + ", adId=" + adId
                    + ", staticResourceList=" + staticResourceList
                    + ", companionReportUrls=" + companionReportUrls
                    + '}';
        }
    }

    /**
     * One tracking entry: the event name and offset as raw strings, the URL to hit, and an
     * isReport flag.
     */
    public static class LinearTracking implements Serializable {
        public static final long serialVersionUID = -5809782578272718887L;

        public String getEvent() {
            return event;
        }

        public void setEvent(String event) {
            this.event = event;
        }

        public String getOffset() {
            return offset;
        }

        public void setOffset(String offset) {
            this.offset = offset;
        }

        public String getTrackingUrl() {
            return trackingUrl;
        }

        public void setTrackingUrl(String trackingUrl) {
            this.trackingUrl = trackingUrl;
        }

        public String event;
        public String offset;
        public String trackingUrl;

        /**
         * Set and read only through the accessors below; toString leaves it out.
         */
        public boolean isReport;

        public boolean isReport() {
            return isReport;
        }

        public void setReport(boolean report) {
            isReport = report;
        }

        @Override
        public String toString() {
            return "LinearTracking{"
                    + "event='" + event + '\'' + ", offset='" + offset + '\''
                    + ", trackingUrl='" + trackingUrl + '\'' + '}';
        }
    }

    public static class MediaFile implements Serializable {
        public static final long serialVersionUID = -5809782578272711995L;
        public int videoWidth;
        public int videoHeight;
        public int bitrate;
        public String videoUrl;
        public String id;
        public String delivery;
        public boolean scalable;
        public boolean maintainAspectRatio;
        /**
         * Read by VastModel.isBestMediaUrlAvailable for the chosen file only.
         */
        public boolean isURLAvailable;
        public String videoType;
        public String encode;
        public boolean isLandscape;

        public int getBitrate() {
            return bitrate;
        }

        public void setBitrate(int bitrate) {
            this.bitrate = bitrate;
        }

        public String getDelivery() {
            return delivery;
        }

        public void setDelivery(String delivery) {
            this.delivery = delivery;
        }

        public String getEncode() {
            return encode;
        }

        public void setEncode(String encode) {
            this.encode = encode;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getVideoHeight() {
            return videoHeight;
        }

        public void setVideoHeight(int videoHeight) {
            this.videoHeight = videoHeight;
        }

        public String getVideoType() {
            return videoType;
        }

        public void setVideoType(String videoType) {
            this.videoType = videoType;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }

        public int getVideoWidth() {
            return videoWidth;
        }

        public void setVideoWidth(int videoWidth) {
            this.videoWidth = videoWidth;
        }

        public boolean isLandscape() {
            return isLandscape;
        }

        public void setLandscape(boolean landscape) {
            isLandscape = landscape;
        }

        public boolean isMaintainAspectRatio() {
            return maintainAspectRatio;
        }

        public void setMaintainAspectRatio(boolean maintainAspectRatio) {
            this.maintainAspectRatio = maintainAspectRatio;
        }

        public boolean isScalable() {
            return scalable;
        }

        public void setScalable(boolean scalable) {
            this.scalable = scalable;
        }

        public boolean isUrlAvailable() {
            return isURLAvailable;
        }

        public void setUrlAvailable(boolean urlAvailable) {
            isURLAvailable = urlAvailable;
        }

        /**
         * Reads the field directly, so a null mediaFile throws NullPointerException;
         * findMediaFileByEncode calls it on each list element.
         */
        public static String getEncodeOf(MediaFile mediaFile) {
            final String encode = mediaFile.encode;
            return encode;
        }

        @Override
        public String toString() {
            return "MediaFile{"
                    + "videoWidth=" + videoWidth
                    + ", videoHeight=" + videoHeight
                    + ", bitrate=" + bitrate
                    + ", id='" + id + '\''
                    + ", delivery='" + delivery + '\''
                    + ", scalable=" + scalable
                    + ", maintainAspectRatio=" + maintainAspectRatio
                    + ", videoUrl='" + videoUrl + '\''
                    + ", videoType='" + videoType + '\''
                    + ", encode='" + encode + '\''
                    + ", isLandscape='" + isLandscape + '\''
                    + '}';
        }
    }

    /**
     * Hashes the key, looks up the stored cache time, and calls it expired only when strictly more
     * than CACHE_EXPIRY_MS has passed. Example: stored at 1,000,000 ms and now 4,600,001 ms gives
     * 3,600,001 > 3,600,000, so expired; exactly one hour later is still fresh.
     */
    public boolean isCacheExpired(String key) {
        long cacheStamp = VastCache.getCacheTime(com.sdk.utils.HashUtil.hash(key));
        return System.currentTimeMillis() - cacheStamp > CACHE_EXPIRY_MS;
    }

    public static final long serialVersionUID = -5809782578272977793L;
    /**
     * Changed through setUsed, which also writes the AdData2 record back.
     */
    public boolean isUsed = false;
    public String id;
    public String adTitle;
    public String description;
    public String button;
    public String clickThrough;
    public List<MediaFile> mediaFile;
    public List<CompanionAds> companionAds;

    public String iconUrl;

    public long getVideoFileLength() {
        return videoFileLength;
    }

    public void setVideoFileLength(long videoFileLength) {
        this.videoFileLength = videoFileLength;
    }

    /**
     * Filled only by getVideoUrl; getBestMediaFile returns it when set but never assigns it
     * itself.
     */
    public MediaFile bestMediaFile;
    /*for measure screen*/
    public double mScreenAspectRatio;
    /**
     * Screen area in dp squared, set together with mScreenAspectRatio by updateScreenMetrics; both
     * stay 0 until that method has run with a non-null context.
     */
    public int mScreenAreaDp;
    public long videoFileLength;
    /**
     * The two weights sum to 100, so an aspect mismatch costs more than an area mismatch of the
     * same factor.
     */
    public static final double ASPECT_RATIO_WEIGHT = 70.0;
    public static final double AREA_WEIGHT = 30.0;
    /**
     * Lower is better. Taking the absolute log makes a factor of 2 too large cost the same as a
     * factor of 2 too small. Example on a 640x360 dp screen (ratio 1.778, area 230400): a 1280x720
     * video has aspect score 1, log 0, and area score 4, |ln 4|*30 ≈ 41.6; a 640x360 video scores
     * 0 and wins. If the metrics are still 0, both divisions give Infinity and no file can beat
     * the starting score.
     */
    private double calcFitScore(int videoWidth, int videoHeight) {
        double aspectRatioScore = (double) videoWidth / videoHeight / mScreenAspectRatio;
        double areaScore = (double) (videoWidth * videoHeight) / mScreenAreaDp;
        double totalScore = Math.abs(Math.log(aspectRatioScore)) * ASPECT_RATIO_WEIGHT + Math.abs(Math.log(areaScore)) * AREA_WEIGHT;
        return totalScore;
    }
    /**
     * Uses the larger and smaller screen sides, so the result does not depend on orientation.
     * Example: 1080x1920 px at density 3 gives ratio 1920/1080 ≈ 1.778 and area (1920/3)*(1080/3)
     * = 640*360 = 230400 dp; the int cast truncates any fraction.
     */
    private void updateScreenMetrics(Context context) {
        if (context == null) {
            return;
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int screenWidthScaledPx = display.getWidth();
        int screenHeightScaledPx = display.getHeight();
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float density = displayMetrics.density;
        // Falls back to 1 so the dp conversion never divides by zero or by a negative density.
        density = density <= 0 ? 1 : density;
        int larger = Math.max(screenWidthScaledPx, screenHeightScaledPx);
        int smaller = Math.min(screenWidthScaledPx, screenHeightScaledPx);
        mScreenAspectRatio = larger / (double) smaller;
        mScreenAreaDp = (int) (larger / density * (smaller / density));
    }
    /**
     * Memoizes the chosen file. Once it is set, later calls ignore the context; a null result is
     * not stored, so the selection runs again on the next call.
     */
    public String getVideoUrl(Context context) {
        if (bestMediaFile == null) {
            bestMediaFile = getBestMediaFile(context);
        }
        return bestMediaFile != null ? bestMediaFile.getVideoUrl() : null;
    }
    /**
     * Returns the first match in list order, or null for a null or empty list or an empty encode;
     * a null element would throw in getEncodeOf.
     */
    private MediaFile findMediaFileByEncode(List<MediaFile> mediaFiles, String encode) {
        if (mediaFiles == null || mediaFiles.isEmpty() || TextUtils.isEmpty(encode)) {
            return null;
        }
        for (MediaFile mediaFile : mediaFiles) {
            if (encode.equals(MediaFile.getEncodeOf(mediaFile))) {
                return mediaFile;
            }
        }
        return null;
    }
    private boolean isModelAllowed() {
        if (blockedModels != null && blockedModels.length > 0) {
            for (String model : blockedModels) {
                if (Build.MODEL.equals(model))
                    return false;
            }
        }
        return true;
    }
    /**
     * Selection order: the cached choice, then vp8 on API level 10 or higher on a model that is
     * not blocked, then mp4, then the lowest fit score. The vp8 and mp4 picks do not check for an
     * empty URL or for the dimensions.
     */
    public MediaFile getBestMediaFile(Context context) {
        if (bestMediaFile != null) return bestMediaFile;
        List<MediaFile> mediaFiles = getMediaFile();
        if (mediaFiles == null || mediaFiles.isEmpty()) return null;
        MediaFile vp8File = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1 && isModelAllowed()) {
            vp8File = findMediaFileByEncode(mediaFiles, VP8_TYPE);
            if (vp8File != null) return vp8File;
        }
        MediaFile mp4File = findMediaFileByEncode(mediaFiles, MP4_TYPE);
        if (mp4File != null) return mp4File;
        // Screen metrics are measured only when scoring is needed; a null context leaves earlier
        // values, or zeros, in place.
        updateScreenMetrics(context);
        MediaFile best = null;
        // Starting at infinity lets any finite score win; with a strict less-than, ties keep the
        // earlier file.
        double bestScore = Double.POSITIVE_INFINITY;
        int videoWidth;
        int videoHeight;
        double score;
        for (Iterator<MediaFile> each = mediaFiles.iterator(); each.hasNext(); ) {
            MediaFile mediaFile = each.next();
            String videoUrl = mediaFile.getVideoUrl();
            if (TextUtils.isEmpty(videoUrl)) {
                // Removes the entry from this model's own mediaFile list, not a copy, so
                // hasMediaFile and later calls see the shortened list.
                each.remove();
                continue;
            }
            videoWidth = mediaFile.getVideoWidth();
            videoHeight = mediaFile.getVideoHeight();
            // Files without positive dimensions are skipped but stay in the list, so they can
            // never be chosen here.
            if (videoWidth <= 0 || videoHeight <= 0)
                continue;
            score = calcFitScore(videoWidth, videoHeight);
            if (score < bestScore) {
                bestScore = score;
                best = mediaFile;
            }
        }
        return best;
    }

    public int wapperFrequency;
    public int getWapperFrequency() {
        return wapperFrequency;
    }

    public void setWapperFrequency(int wapperFrequency) {
        this.wapperFrequency = wapperFrequency;
    }

    public String vastTag;

    public String getVastTag() {
        return vastTag;
    }

    public void setVastTag(String vastTag) {
        this.vastTag = vastTag;
    }

    public boolean isWapperType;

    public boolean isWrapperType() {
        return isWapperType;
    }

    public void setWrapperType(boolean isWapperType) {
        this.isWapperType = isWapperType;
    }

    public AdData2 ad;
    public String vastAdTagUrl;

    public String getVastAdTagUrl() {
        return vastAdTagUrl;
    }

    public void setVastAdTagUrl(String vastAdTagUrl) {
        this.vastAdTagUrl = vastAdTagUrl;
    }

    public AdData2 getAd() {
        return ad;
    }

    public void setDownloadNum(String mDownloadNum) {
        this.mDownloadNum = mDownloadNum;
    }

    // adinfo
    public String mDownloadNum;

    /**
     * Dereferences ad, so it must not be null. Only non-empty strings and an mtType above 0
     * overwrite the record, so values already on the AdData2 survive when the VAST data lacks
     * them; description, icon, rating and download count are not copied.
     */
    public void bindAdInfo(AdData2 ad) {
        this.ad = ad;
        if (!TextUtils.isEmpty(adTitle)) {
            ad.setTitle(adTitle);
        }
        if (mtType > 0) {
            ad.setMtType(mtType);
        }
        if (!TextUtils.isEmpty(deepLink)) {
            ad.setDeepLink(deepLink);
        }
        if (!TextUtils.isEmpty(clickThrough)) {
            ad.setClickThrough(clickThrough);
        }
    }

    /**
     * One hour in milliseconds, used by isCacheExpired.
     */
    public static final long CACHE_EXPIRY_MS = 3600000L;

    /**
     * Unlike hasPlayableAd, this ignores whether the ad has already been shown.
     */
    public boolean isAvailable() {
        return !isUsed() && isAdReady();
    }

    /**
     * Null-safe: returns false before any AdData2 call when no ad is bound.
     */
    public boolean isAdReady() {
        return ad != null && ad.isValid() && ad.isLoaded() ;
    }

    public boolean isBestMediaUrlAvailable() {
        boolean isBestUrlAvailable = (bestMediaFile != null && bestMediaFile.isUrlAvailable());
        return isBestUrlAvailable;
    }

    /**
     * Adds a not-yet-shown check to the valid and loaded checks.
     */
    public boolean hasPlayableAd() {
        return ad != null && ad.isValid() && !ad.isShown() && ad.isLoaded() ;
    }

    /**
     * The cache key is vastTag followed by the ad's position id; a null vastTag becomes the text
     * "null". The ad reference is safe here because hasPlayableAd has already returned false for a
     * null ad.
     */
    public boolean isReusableAd() {
        return !isUsed() && hasPlayableAd() && !isCacheExpired(vastTag + ad.getPosId());
    }

    /**
     * The cache of VAST tag.
     */
    public boolean mIsXmlFromCache = false;
    public boolean mIsMediaFileFromCache = false;

    public boolean isMediaFileFromCache() {
        return mIsMediaFileFromCache;
    }

    public void setMediaFileFromCache(boolean mediaFromCache) {
        this.mIsMediaFileFromCache = mediaFromCache;
    }

    public boolean isXmlFromCache() {
        return mIsXmlFromCache;
    }

    public void setXmlFromCache(boolean xmlFromCache) {
        this.mIsXmlFromCache = xmlFromCache;
    }

    /**
     * 0 means unset; bindAdInfo copies the value only when it is positive.
     */
    public int mtType = 0;
    public String deepLink;
    public double mRating = 0.0;

    /**
     * Flags named after VAST sections, each read and written only through its own accessor pair
     * below.
     */
    public boolean iconParsing = false;
    public boolean linearParsing = false;
    public boolean companionParsing = false;
    public boolean nonLinearParsing = false;
    public boolean extensionParsing = false;
    public boolean adVerificationParsing = false;
    public long duration;

    /**
     * Writes the ad record whenever an ad is bound, on both true and false.
     */
    public void setUsed(boolean used) {
        isUsed = used;
        if (ad != null) {
            AdRecordManager.updateAdRecord(ad.getPosId(), ad);
        }
    }
    public List<MediaFile> getMediaFile() {
        return mediaFile;
    }
    /**
     * Can turn false after getBestMediaFile removes entries with empty URLs.
     */
    public boolean hasMediaFile() {
        return mediaFile != null && !mediaFile.isEmpty();
    }
    public void setMediaFile(List<MediaFile> mediaFile) {
        this.mediaFile = mediaFile;
    }
    public String getPostRollImageUrl() {
        return postRollImageUrl;
    }

    public void setPostRollImageUrl(String postRollImageUrl) {
        this.postRollImageUrl = postRollImageUrl;
    }

    public String getAdTitle() {
        return adTitle;
    }

    public void setAdTitle(String adTitle) {
        this.adTitle = adTitle;
    }

    public long getDuration() {
        return duration;
    }

    public String getDeepLink() {
        return deepLink;
    }

    public void setDeepLink(String deepLink) {
        this.deepLink = deepLink;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getDownloadNum() {
        return mDownloadNum;
    }

    public double getRating() {
        return mRating;
    }

    /**
     * Any parse failure, including null or "abc", is swallowed and leaves the previous rating;
     * "4.5" gives 4.5.
     */
    public void setRating(String rating) {
        try {
            mRating = Double.valueOf(rating);
        } catch (Exception e) {
        }
    }

    public int getMtType() {
        return mtType;
    }

    /**
     * "3" gives 3, but "3.0", null or an empty string throw inside and leave the previous value
     * unchanged.
     */
    public void setMtType(String mtType) {
        try {
            this.mtType = Integer.valueOf(mtType);
        } catch (Exception e) {
        }
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String postRollImageUrl;
    /**
     * Null until getMapLinearTracking creates it.
     */
    public Map<VastEvents.TrackingEvent, List<LinearTracking>> mapLinearTracking;

    /**
     * Lazily creates the map, as getMapLinearTracking does, so callers can add to the result
     * directly.
     */
    public Map<VastEvents.TrackingEvent, List<String>> getReportEventUrls() {
        if (reportEventUrls == null)
            reportEventUrls = new HashMap<>();
        return reportEventUrls;
    }

    public Map<VastEvents.TrackingEvent, List<String>> reportEventUrls;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isUsed() {
        return isUsed;
    }

    public boolean isIconParsing() {
        return iconParsing;
    }

    public void setIconParsing(boolean iconParsing) {
        this.iconParsing = iconParsing;
    }

    public boolean isLinearParsing() {
        return linearParsing;
    }

    public void setLinearParsing(boolean linearParsing) {
        this.linearParsing = linearParsing;
    }

    public boolean isCompanionParsing() {
        return companionParsing;
    }

    public void setCompanionParsing(boolean companionParsing) {
        this.companionParsing = companionParsing;
    }

    public boolean isNonLinearParsing() {
        return nonLinearParsing;
    }

    public void setNonLinearParsing(boolean nonLinearParsing) {
        this.nonLinearParsing = nonLinearParsing;
    }

    public boolean isExtensionParsing() {
        return extensionParsing;
    }

    public void setExtensionParsing(boolean extensionParsing) {
        this.extensionParsing = extensionParsing;
    }

    public boolean isAdVerificationParsing() {
        return adVerificationParsing;
    }

    public void setAdVerificationParsing(boolean avp) {
        adVerificationParsing = avp;
    }

    public String getClickThrough() {
        return clickThrough;
    }

    public void setClickThrough(String clickThrough) {
        this.clickThrough = clickThrough;
    }

    public List<CompanionAds> getCompanionAds() {
        return companionAds;
    }

    public void setCompanionAds(
            List<CompanionAds> companionAds) {
        this.companionAds = companionAds;
    }

    public String getButton() {
        return button;
    }

    /**
     * A non-empty value is trimmed, so "  Install " becomes "Install". A null or empty value loads
     * the default string resource through the SDK context; if that throws, the error is logged and
     * button keeps its old value.
     */
    public void setButton(String src) {
        try {
            if (!TextUtils.isEmpty(src)) {
                button = src.trim();
            } else {
                button = AdSdk.getContext().getResources().getString(R.string.brand_learn_more_text);
            }
        } catch (Exception e) {
            Log.e("stacktrace_tag", "stackerror:", e);
        }

    }

    public Map<VastEvents.TrackingEvent, List<LinearTracking>> getMapLinearTracking() {
        if (mapLinearTracking == null)
            mapLinearTracking = new HashMap<>();
        return mapLinearTracking;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The videoUrl part reads bestMediaFile only and never triggers selection, so it shows "null"
     * until getVideoUrl has chosen a file; flags, rating and tracking maps other than
     * reportEventUrls are left out.
     */
    @Override
    public String toString() {
        return "VastModel{"
                + "id='" + id + '\''
                + ", adTitle='" + adTitle + '\''
                + ", description='" + description + '\''
                + ", button='" + button + '\''
                + ", clickThrough='" + clickThrough + '\''
                + ", mediaFile=" + mediaFile
                + ", companionAds=" + companionAds
                + ", iconUrl='" + iconUrl + '\''
                + ", vastTag='" + vastTag + '\''
                + ", videoUrl='" + (bestMediaFile != null ? bestMediaFile.getVideoUrl() : "null")
                + '\''
                + ", isWapperType=" + isWapperType
                + ", ad=" + ad
                + ", vastAdTagUrl='" + vastAdTagUrl + '\''
                + ", wapperFrequency=" + wapperFrequency
                + ", reportEventUrls=" + reportEventUrls
                + '}';
    }
}
