/*
 * Native banner manager that inflates a placeholder view from the style's layout once the ad chain
 * has been filtered, then notifies the listener. attachTo puts that view into a parent and
 * remembers the parent. A layout listener on the main image then fixes the image at 1.91:1 and
 * sets the parent's height once. bannerSize serves as the load limit, as the switch between two
 * default heights and as an argument to the native ad controllers.
 */
package com.lanbelor.ads.manager;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amber.lib.tools.ToolUtils;
import com.lanbelor.ads.ad.controller.ControllableAd;
import com.lanbelor.ads.ad.listener.core.AdListenerWithShow;
import com.lanbelor.ads.ad.manager.AdManager;
import com.lanbelor.ads.ad.options.ConvertibleRatioOptions;
import com.lanbelor.ads.data.AdData;
import com.lanbelor.ads.data.ControllerData;
import com.lanbelor.ads.excetion.AdException;
import com.lanbelor.ads.module.AdSizeHelper;
import com.lanbelor.ads.natived.helper.NativeAdStyle;
import com.lanbelor.ads.utils.AmberLog;
import com.lanbelor.ads.utils.ViewUtils;

import java.util.List;

public class NativeBannerAdManager extends AdManager implements NativeBannerManager {
    @Nullable
    public NativeAdStyle viewBinder;
    public int bannerSize;
    public View spaceView;
    public ViewGroup parentView;

    public NativeBannerAdManager(@NonNull Context context, @NonNull String appId, @NonNull String placementId, @NonNull NativeAdStyle viewBinder, int bannerSize, @NonNull AdListenerWithShow listener) {
        super(context, 5, appId, placementId, listener);
        this.viewBinder = viewBinder;
        this.bannerSize = bannerSize;
    }

    /**
     * With no viewBinder nothing happens. Otherwise spaceView is assigned before onExtraEvent
     * fires, so it is already set when the listener is told.
     */
    @Override
    public void onAdChainFiltered(@NonNull List<AdData> adData) {
        if (viewBinder != null) {
            spaceView = inflateSpaceView(adData);
            listener.onExtraEvent(this);
            AmberLog.debug("inflateSpaceView");
        }
    }

    /**
     * adData is captured only so the layout listener can choose the default height for bannerSize
     * 1001.
     */
    private View inflateSpaceView(@NonNull final List<AdData> adData) {
        if (viewBinder == null) {
            return null;
        } else {
            LayoutInflater inflater = LayoutInflater.from(context);
            View spaceView = inflater.inflate(viewBinder.layoutId, null);
            spaceView.setVisibility(View.VISIBLE);
            spaceView.setBackgroundColor(Color.TRANSPARENT);
            spaceView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            final View mainImage = spaceView.findViewById(viewBinder.mainImageId);
            if (mainImage != null) {
                mainImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        int mainImageWidth = mainImage.getWidth();
                        // Width is 0 before the view has been measured, so the image height is
                        // only set after a real layout. For example, width 382 gives a height of
                        // 200.
                        if (mainImageWidth > 0) {
                            // Main image is kept at a 1.91:1 aspect ratio
                            ViewGroup.LayoutParams params = mainImage.getLayoutParams();
                            params.height = (int) (mainImageWidth / 1.91f);
                            mainImage.requestLayout();
                        }

                        // parentView is set only by attachTo and is cleared after use, so the
                        // parent is sized once per attach.
                        if (parentView != null) {
                            ViewGroup.LayoutParams params = parentView.getLayoutParams();

                            // Image height plus the placeholder's measured height. With width 382
                            // and a measured height of 150, this is 200 + 150 = 350.
                            int minHeight = (int) (mainImageWidth / 1.91f) + NativeBannerAdManager.this.spaceView.getMeasuredHeight();

                            int defaultHeight = 0;
                            // For 1001 the default starts at 0 and becomes AdSizeHelper's adaptive
                            // height when anyMatch finds an entry with platform 50002 and style 2.
                            // It is then raised to at least 52 dp in pixels. Any other size uses
                            // 252 dp.
                            if (bannerSize == 1001) {
                                defaultHeight = anyMatch(adData, data -> data != null && data.getPlatform() == 50002 && data.getAdStyle() == 2) ? AdSizeHelper.getInstance().getAdmobAdaptiveHeight() : defaultHeight;
                                float adapterHeight = ToolUtils.dpToPx(context, 52);
                                defaultHeight = (int) Math.max(adapterHeight, defaultHeight);
                            } else {
                                defaultHeight = ToolUtils.dpToPx(context, 252);
                            }
                            // The parent takes the larger of content height and default, for
                            // example max(350, 252 dp in pixels).
                            params.height = Math.max(minHeight, defaultHeight);
                            parentView.setLayoutParams(params);
                            parentView = null;
                        }

                        // The listener stays until the image height exceeds 1, so it keeps firing
                        // on each layout pass before a width is known.
                        if (mainImage.getLayoutParams().height > 1) {
                            mainImage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    }
                });
            }
            ViewUtils.prepareViewGroup((ViewGroup) spaceView);
            return spaceView;
        }
    }

    /**
     * The same bannerSize that is handed to the controllers is the base's load limit.
     */
    @Override
    public int getLoadLimit() {
        return bannerSize;
    }

    @Override
    public void attachTo(final ViewGroup viewParent) {
        // Does nothing until onAdChainFiltered has built spaceView. Otherwise any views already in
        // the parent are replaced by it.
        if (viewParent != null && spaceView != null) {
            parentView = viewParent;
            viewParent.removeAllViews();
            viewParent.addView(spaceView);
        }
    }

    @Override
    public ControllableAd createController(@NonNull AdManager adManager, int adStep, @NonNull ControllerData controllerData, @NonNull AdData adData) throws AdException {
        // adOptions must be null or a ConvertibleRatioOptions, or the cast throws
        // ClassCastException.
        return AdFactory.createMultiNativeAd(adManager, adStep, viewBinder, bannerSize, controllerData, adData, (ConvertibleRatioOptions) adOptions);
    }

}
