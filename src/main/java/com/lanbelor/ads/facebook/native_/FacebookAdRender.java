/*
 * Binds a Facebook native ad to an app-supplied layout. createView inflates and styles the layout,
 * and createBinding builds a NativeAdViewHolder, fills its text and swaps in SDK MediaView and
 * AdOptionsView instances. registerView or registerViews then hands those views to the SDK and
 * starts impression tracking. A root that is a FrameLayout with id AdLibVersion.versionCode has
 * its first child moved into a NativeAdLayout, and that wrapping is undone before each fresh
 * binding. The holder and NativeAdLayout are kept in fields and reused when a loaded ad is bound
 * again.
 */
package com.lanbelor.ads.facebook.native_;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.lanbelor.ads.AdLibVersion;
import com.lanbelor.ads.ad.listener.AdListeners;
import com.lanbelor.ads.analytics.impression.ImpressionListener;
import com.lanbelor.ads.analytics.impression.ImpressionTracker;
import com.lanbelor.ads.natived.base.NativeAdRenderer;
import com.lanbelor.ads.natived.helper.NativeAdStyle;
import com.lanbelor.ads.natived.helper.NativeAdViewHolder;
import com.lanbelor.ads.natived.helper.NativeAdViewUtils;
import com.lanbelor.ads.natived.helper.ViewSwapper;
import com.lanbelor.ads.utils.AmberLog;

import java.util.Collections;
import java.util.List;

/**
 * Data Binding of Facebook {@link NativeAd}
 */
public class FacebookAdRender implements NativeAdRenderer<FacebookNativeAd> {

    public static final String logTag = "FacebookAdRender：";

    /**
     * Id given to the NativeAdLayout wrapper so unwrapAdView can find it again with findViewById.
     */
    public static final int wrapperId = 1012;

    public NativeAdStyle config;

    public AdListeners.AdInteractionListener listener;

    /**
     * Holder from the latest full binding; updateNativeAdView edits it in place by replacing its
     * image, icon and ad-choices views, and createBinding returns it.
     */
    public NativeAdViewHolder adViewHolder = null;

    /**
     * Created on each full binding and passed to AdOptionsView, so createBinding sets it before
     * updateNativeAdView runs.
     */
    public com.facebook.ads.NativeAdLayout adLayout = null;

    public FacebookAdRender(@NonNull NativeAdStyle config,
                            @NonNull AdListeners.AdInteractionListener listener) {
        this.config = config;
        this.listener = listener;
    }

    /**
     * Takes the root's first child out, puts it inside adLayout, and adds adLayout back as the
     * root's last child, so the content sits inside the SDK layout. A root that fails the
     * FrameLayout and id check is left untouched and only a warning is logged.
     */
    private void wrapAdView(@NonNull com.facebook.ads.NativeAdLayout adLayout, View adView) {
        if ((adView instanceof FrameLayout) && adView.getId() == AdLibVersion.versionCode) {
            adLayout.setId(wrapperId);
            FrameLayout realAdView = (FrameLayout) adView;
            View internalWrapper = realAdView.getChildAt(0);
            adLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            realAdView.removeView(internalWrapper);
            adLayout.addView(internalWrapper);
            realAdView.addView(adLayout);
        } else {
            AmberLog.warning(logTag + "Couldn't add facebook native ad view. Wrapping view not found.");
        }
    }

    /**
     * Reverses wrapAdView: the wrapper is removed and its first child goes back at the wrapper's
     * former index, so the holder built next sees the layout as inflated. A root with no wrapper,
     * such as a freshly inflated one, returns unchanged.
     */
    private void unwrapAdView(@NonNull View adView) {
        if ((adView instanceof FrameLayout) && adView.getId() == AdLibVersion.versionCode) {
            final View adLayoutWrapper = adView.findViewById(wrapperId);
            if (adLayoutWrapper == null) {
                return;
            }
            ViewGroup parent = (ViewGroup) adView;
            int indexOfChild = parent.indexOfChild(adLayoutWrapper);
            parent.removeView(adLayoutWrapper);
            ViewGroup adLayout = (ViewGroup) adLayoutWrapper;
            View internalWrapper = adLayout.getChildAt(0);
            if (internalWrapper != null) {
                adLayout.removeView(internalWrapper);
                parent.addView(internalWrapper, indexOfChild);
            }
        }
    }

    public static AdListeners.AdInteractionListener getListener(FacebookAdRender facebookAdRender) {
        return facebookAdRender.listener;
    }

    /**
     * Fills the holder from the SDK ad and swaps in SDK views. The new media view, icon view and
     * clickable view are stored on nativeAd so registerViews can later pass them to
     * registerViewForInteraction. Nothing happens when the wrapper has no SDK ad.
     */
    private void updateNativeAdView(final @NonNull FacebookNativeAd nativeAd, @NonNull View renderedView) {
        NativeAdBase nativeAdBase = nativeAd.getNativeAd();

        if (nativeAdBase != null) {
            // Detaches the SDK ad from views registered by an earlier binding before new views
            // replace them.
            nativeAdBase.unregisterView();
            NativeAdViewUtils.setTextViewText(adViewHolder.titleView,
                    nativeAdBase.getAdvertiserName());
            NativeAdViewUtils.setTextViewText(adViewHolder.descView,
                    nativeAdBase.getAdBodyText());
            NativeAdViewUtils.setTextViewText(adViewHolder.callToActionView,
                    nativeAdBase.getAdCallToAction());
            final MediaView mediaView = new MediaView(renderedView.getContext());
            // image
            ViewSwapper.replace(adViewHolder.mainImageView, mediaView);
            adViewHolder.mainImageView = mediaView;
            // click view
            nativeAd.setClickableView(adViewHolder.callToActionView);
            //update mediaView height
            AmberLog.debug(logTag + "updateNativeAdView");
            // Keeps a 1.91:1 width-to-height ratio; a width of 1080 gives (int)(1080 / 1.91) =
            // 565. Widths below 4 give a height of 0 or 1 (for example 3 / 1.91 → 1), so the
            // listener stays attached until a later layout pass has a real width.
            mediaView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    ViewGroup.LayoutParams layoutParams = mediaView.getLayoutParams();
                    int width = mediaView.getWidth();
                    AmberLog.debug(logTag + "change media view size width:" + width);
                    layoutParams.height = (int) (width / 1.91F);
                    mediaView.setLayoutParams(layoutParams);
                    if (layoutParams.height > 1) {
                        mediaView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });
            nativeAd.setMediaView(mediaView);
            // icon
            MediaView iconView = new MediaView(renderedView.getContext());
            // The icon MediaView is placed only when the layout has an icon slot, but it is stored
            // on nativeAd either way; an ImageView's drawable is cleared before the swap.
            if (adViewHolder.iconView != null) {
                if (adViewHolder.iconView instanceof ImageView) {
                    ((ImageView) adViewHolder.iconView).setImageResource(0);
                }
                ViewSwapper.replace(adViewHolder.iconView, iconView);
                adViewHolder.iconView = iconView;
            }
            nativeAd.setIconView(iconView);
            // privacy
            AdOptionsView adChoicesView = new AdOptionsView(renderedView.getContext(),
                    nativeAdBase, adLayout);
            ViewSwapper.replace(adViewHolder.adChoiceView, adChoicesView);
            adViewHolder.adChoiceView = adChoicesView;
        }
    }

    @Override
    public void setViewBinder(NativeAdStyle config) {
        this.config = config;
    }

    @Override
    public void registerView(@Nullable View nativeAdView, @NonNull FacebookNativeAd nativeAd) {
        registerViews(nativeAdView, null, nativeAd);
    }

    /**
     * Uses the MediaView and icon stored on nativeAd by updateNativeAdView, so createBinding must
     * run first. Clickable views come from the list when it is non-empty, else from nativeAd's
     * single clickable view, else none are passed. A null root skips registration and tracking; a
     * missing SDK ad still gets tracking.
     */
    @Override
    public void registerViews(final @Nullable View nativeAdView,
                       final @Nullable List<View> clickableView,
                       final @NonNull FacebookNativeAd nativeAd) {
        if (nativeAdView != null) {
            final NativeAd fbNativeAd = nativeAd.getNativeAd();
            if (fbNativeAd != null) {
                if (clickableView == null || clickableView.size() == 0) {
                    if (nativeAd.getClickableView() != null) {
                        fbNativeAd.registerViewForInteraction(nativeAdView,
                                nativeAd.getMediaView(),
                                nativeAd.getIconView(),
                                Collections.singletonList(nativeAd.getClickableView()));
                    } else {
                        fbNativeAd.registerViewForInteraction(nativeAdView,
                                nativeAd.getMediaView(),
                                nativeAd.getIconView());
                    }
                } else {
                    fbNativeAd.registerViewForInteraction(nativeAdView,
                            nativeAd.getMediaView(),
                            nativeAd.getIconView(),
                            clickableView);
                }
            }
            // track impression
            trackImpression(nativeAdView, nativeAd);
        }
    }

    /**
     * Returns null without a style. The parent is cleared without requesting a layout pass, and
     * inflating with attachToRoot false means the parent only supplies layout params, so the
     * caller adds the view itself.
     */
    @Override
    @Nullable
    public View createView(@NonNull Context context, @Nullable ViewGroup parent) {
        if (config == null) return null;

        AmberLog.debug(logTag + "createAdView");
        View renderedView = null;

        if (parent != null) {
            parent.removeAllViewsInLayout();
        }

        renderedView = LayoutInflater.from(context).inflate(config.layoutId, parent, false);

        config.applyStyle(renderedView);

        return renderedView;
    }

    /**
     * A loaded ad with an existing wrapper and holder only has its content refreshed. Otherwise
     * the order matters: new wrapper, unwrap any earlier wrapping so the holder finds views in the
     * plain layout, build the holder, fill it, wrap again. A null view returns the previous
     * holder, which may be null.
     */
    @Override
    @Nullable
    public NativeAdViewHolder createBinding(final @Nullable View renderedView, final @NonNull FacebookNativeAd nativeAd) {
        if (config == null) return null;

        if (renderedView != null) {
            if (nativeAd.loaded && adLayout != null && adViewHolder != null) {
                updateNativeAdView(nativeAd, renderedView);
            } else {
                adLayout = new com.facebook.ads.NativeAdLayout(renderedView.getContext());
                unwrapAdView(renderedView);
                adViewHolder = NativeAdViewHolder.create(renderedView, config);
                updateNativeAdView(nativeAd, renderedView);
                wrapAdView(adLayout, renderedView);
            }
        }

        return adViewHolder;
    }

    @Override
    public void trackImpression(@NonNull View renderedView, final @NonNull FacebookNativeAd nativeAd) {
        // A new tracker is made on every call; when it calls recordImpression the interaction
        // listener gets onAdShown. It is given 1000 as the minimum time viewed and 50 as the
        // minimum percentage viewed.
        ImpressionTracker tracker = new ImpressionTracker(renderedView.getContext());
        tracker.addView(renderedView, new ImpressionListener() {
            @Override
            public void setImpressionRecorded() {}

            @Override
            public void recordImpression(View view) {
                FacebookAdRender.getListener(FacebookAdRender.this).onAdShown(nativeAd);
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
        });
    }
}
