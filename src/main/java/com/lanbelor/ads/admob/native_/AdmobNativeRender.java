/*
 * Renders an AdmobNativeAd into app views. createView inflates the style's layout. createBinding
 * builds a NativeAdViewHolder, wraps the placeholder's content in the NativeAdViewWrapper's
 * ViewGroup, and fills it through updateNativeAdView; when the ad is already loaded and a binder
 * exists, it only rebinds data into the kept viewHolder and nativeAdBinder. registerView and
 * registerViews attach an ImpressionTracker that reports to the controller's interaction listener
 * after 1000 ms at 50 percent visibility.
 */
package com.lanbelor.ads.admob.native_;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.lanbelor.ads.AdLibVersion;
import com.lanbelor.ads.ad.controller.ControllableAd;
import com.lanbelor.ads.analytics.impression.ImpressionListener;
import com.lanbelor.ads.analytics.impression.ImpressionTracker;
import com.lanbelor.ads.natived.base.NativeAdRenderer;
import com.lanbelor.ads.natived.helper.NativeAdStyle;
import com.lanbelor.ads.natived.helper.NativeAdViewHolder;
import com.lanbelor.ads.natived.helper.NativeAdViewUtils;
import com.lanbelor.ads.natived.helper.ViewSwapper;
import com.lanbelor.ads.utils.AmberLog;

import java.util.List;

/**
 * Native render
 */
public class AdmobNativeRender implements NativeAdRenderer<AdmobNativeAd> {

    public static final String TAG = "AdmobAdvancedRender\uff1a";
    /**
     * Id given to the wrapper ViewGroup so removeWrapperView can find it with findViewById.
     */
    public static final int WRAPPER_ID = 1002;

    /**
     * When null, createView and createBinding return null.
     */
    @Nullable
    public NativeAdStyle config;
    public ControllableAd adController;

    // Generated view holder
    public NativeAdViewHolder viewHolder = null;
    /**
     * Kept across calls so a loaded ad's refresh rebinds into the same wrapper.
     */
    public NativeAdViewWrapper nativeAdBinder = null;

    public AdmobNativeRender(@NonNull NativeAdStyle config, @NonNull ControllableAd adController) {
        this.config = config;
        this.adController = adController;
    }

    /**
     * Works only on a FrameLayout whose id equals AdLibVersion.versionCode; it turns
     * frame[content] into frame[wrapper[content]], and the wrapper is appended at the end.
     */
    private void addWrapperView(NativeAdViewWrapper adViewWrapper, View outerView) {
        if (outerView instanceof FrameLayout
                && outerView.getId() == AdLibVersion.versionCode) {
            FrameLayout wrappingView = (FrameLayout) outerView;
            ViewGroup implementationView = adViewWrapper.getViewGroup();
            implementationView.setId(WRAPPER_ID);
            View innerView = wrappingView.getChildAt(0);
            implementationView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // The child must leave the frame first, because a view may have only one parent and
            // addView throws if it already has one.
            wrappingView.removeView(innerView);
            implementationView.addView(innerView);
            wrappingView.addView(implementationView);
        } else {
            AmberLog.warning(TAG + "Couldn't add admob native ad view. Wrapping view not found.");
        }
    }

    /**
     * Reverses addWrapperView: frame[wrapper[content]] becomes frame[content], with the content
     * put back at the wrapper's old index.
     */
    private void removeWrapperView(@NonNull View inner) {
        if (inner instanceof FrameLayout
                && inner.getId() == AdLibVersion.versionCode) {
            FrameLayout wrappingView = (FrameLayout) inner;
            View implView = wrappingView.findViewById(WRAPPER_ID);
            if (implView != null) {
                int oldIndex = wrappingView.indexOfChild(implView);
                wrappingView.removeView(implView);

                ViewGroup impWrapView = (ViewGroup) implView;
                // Only the wrapper's first child is moved back.
                View realView = impWrapView.getChildAt(0);
                if (realView != null) {
                    impWrapView.removeView(realView);
                    wrappingView.addView(realView, oldIndex);
                }
            }
        }
    }

    // Update views in viewHolder
    private void updateNativeAdView(@NonNull NativeAdViewHolder viewHolder, NativeAdWrapper nativeAd, @NonNull NativeAdViewWrapper adBinder) {
        // With no ad the holder's views stay untouched.
        if (nativeAd == null) {
            return;
        }

        // The ad is bound first and bound again after all asset views are registered on the
        // binder.
        adBinder.bindNativeAd(nativeAd);

        NativeAdViewUtils.setTextViewText(viewHolder.titleView, nativeAd.getHeadline());
        adBinder.setHeadlineView(viewHolder.titleView);

        NativeAdViewUtils.setTextViewText(viewHolder.descView, nativeAd.getBody());
        adBinder.setBodyView(viewHolder.descView);

        NativeAdViewUtils.setTextViewText(viewHolder.callToActionView, nativeAd.getCallToAction());
        adBinder.setCallToActionView(viewHolder.callToActionView);


        // Replace the holder's main image view with a new MediaView
        MediaView mediaView = new MediaView(viewHolder.rootView.getContext());
        // The main image view is swapped in the layout and in the holder, so later steps and
        // refreshes see the MediaView.
        ViewSwapper.replace(viewHolder.mainImageView, mediaView);
        viewHolder.mainImageView = mediaView;

        AmberLog.debug(TAG + "updateNativeAdView");

        mediaView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        ViewGroup.LayoutParams params = mediaView.getLayoutParams();
                        int width = mediaView.getWidth();
                        AmberLog.debug(TAG + "change media view size width:" + width);
                        // Height follows a 1.91:1 ratio: a width of 382 gives a height of 200.
                        params.height = (int) (width / 1.91f);
                        mediaView.setLayoutParams(params);
                        // Before layout the width is 0, giving a height of 0, so the listener
                        // stays for the next pass; it is removed once the height is above 1.
                        if (params.height > 1) {
                            // do not execute again when getting size
                            mediaView.getViewTreeObserver()
                                    .removeOnGlobalLayoutListener(this);
                        }
                    }
                }
        );


        adBinder.setMediaView(mediaView);

        if (viewHolder.iconView != null) {

            ((ImageView) viewHolder.iconView).setImageResource(0);
            NativeAd.Image icon = nativeAd.getIcon();
            if (icon != null) {
                ((ImageView) viewHolder.iconView).setImageDrawable(icon.getDrawable());
                // The icon view is registered with the binder only when the ad has an icon.
                adBinder.setIconView(viewHolder.iconView);
            }
            // if icon is null, should not call icon view

        }


        // Attach advanced to nativeAdBinder view
        adBinder.bindNativeAd(nativeAd);

    }

    @Override
    public void trackImpression(@NonNull View placeholder, @NonNull AdmobNativeAd adBinder) {
        // Each call makes a new ImpressionTracker for the placeholder.
        new ImpressionTracker(placeholder.getContext()).addView(placeholder, new ImpressionListener() {
            @Override
            public void recordImpression(View view) {
                adController.getInteractionListener().onAdImpression(adBinder);
            }

            @Override
            public int getImpressionMinTimeViewed() {
                // Thresholds: at least 1000 ms on screen with at least 50 percent visible.
                return 1000;
            }

            @Override
            public int getImpressionMinPercentageViewed() {
                return 50;
            }

            @Override
            public boolean isImpressionRecorded() {
                // The listener keeps no recorded state of its own, and setImpressionRecorded
                // stores nothing.
                return false;
            }

            @Override
            public void setImpressionRecorded() {

            }
        });
    }

    @Override
    public void setViewBinder(NativeAdStyle config) {
        this.config = config;
    }

    @Override
    public void registerView(@Nullable View placeholder, @NonNull AdmobNativeAd adBinder) {
        // A null placeholder means no impression tracking.
        if (placeholder != null) {
            trackImpression(placeholder, adBinder);
        }
    }

    @Override
    public void registerViews(@Nullable View placeholder, @Nullable List<View> views, @NonNull AdmobNativeAd adBinder) {
        // Same handling as registerView; only the placeholder is tracked.
        if (placeholder != null) {
            trackImpression(placeholder, adBinder);
        }
    }

    @Nullable
    @Override
    public View createView(@NonNull Context context, @Nullable ViewGroup parent) {
        if (config == null) {
            return null;
        }

        AmberLog.debug(TAG + "createAdView");

        if (parent != null) {
            // The parent's children are removed, and the new root is inflated with attachToRoot
            // false, so the caller must add it.
            parent.removeAllViewsInLayout();
        }

        final View nativeAdRoot = LayoutInflater.from(context).inflate(
                config.layoutId,
                parent,
                false
        );
        // Style is applied to the freshly inflated root before it is returned.
        config.applyStyle(nativeAdRoot);

        return nativeAdRoot;
    }

    @Nullable
    @Override
    public NativeAdViewHolder createBinding(@Nullable View placeholder, @NonNull AdmobNativeAd adBinder) {
        if (config == null) {
            return null;
        }

        AmberLog.debug(TAG + "renderAdView");

        if (placeholder != null) {
            // 在广告位广告轮播缓存状态时，如果接收的是旧广告数据，则不用生成新binder，只刷新数据就行了
            // 但在数据直接获取时，则需创建新binder
            if(adBinder.loaded && nativeAdBinder != null) {
                updateNativeAdView(viewHolder, adBinder.getNativeAdWrapper(), nativeAdBinder);
            } else {
                viewHolder = NativeAdViewHolder.create(placeholder, config);
                // Any earlier wrapper is removed before the new one is added, so wrappers don't
                // nest inside each other.
                removeWrapperView(placeholder);
                nativeAdBinder = NativeAdViewWrapper.create(adBinder.getNativeAdWrapper(), viewHolder.rootView.getContext());
                updateNativeAdView(viewHolder, adBinder.getNativeAdWrapper(), nativeAdBinder);
                addWrapperView(nativeAdBinder, placeholder);
            }

        }

        // With a null placeholder this returns the previous holder, which is null if none was
        // built yet.
        return viewHolder;
    }
}
