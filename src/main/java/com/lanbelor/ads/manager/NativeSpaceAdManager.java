/*
 * Native space manager that inflates a placeholder from the style's layout when the ad chain is
 * filtered, then tells the listener. attachTo swaps the placeholder into a parent. A layout
 * listener then gives the main image a 1.91:1 height and sizes the parent, once, to the
 * placeholder's measured height plus that image height. Controllers come from
 * AdFactory.createNativeAd with SimpleRatioOptions.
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

import com.lanbelor.ads.ad.controller.ControllableAd;
import com.lanbelor.ads.ad.listener.core.AdListenerWithClose;
import com.lanbelor.ads.ad.manager.AdManager;
import com.lanbelor.ads.ad.options.SimpleRatioOptions;
import com.lanbelor.ads.data.AdData;
import com.lanbelor.ads.data.ControllerData;
import com.lanbelor.ads.excetion.AdException;
import com.lanbelor.ads.natived.helper.NativeAdStyle;
import com.lanbelor.ads.utils.AmberLog;
import com.lanbelor.ads.utils.ViewUtils;

import java.util.List;

public class NativeSpaceAdManager extends AdManager implements NativeSpaceManager {
    @Nullable
    public NativeAdStyle viewBinder;
    public View spaceView;
    public ViewGroup parentView;

    public NativeSpaceAdManager(@NonNull Context context, @NonNull String appId, @NonNull String placementId, @NonNull NativeAdStyle viewBinder, @NonNull AdListenerWithClose listener) {
        super(context, 1, appId, placementId, listener);
        this.viewBinder = viewBinder;
    }

    /**
     * With no viewBinder no view is built and the listener is not notified. Otherwise spaceView is
     * set before onExtraEvent fires.
     */
    @Override
    public void onAdChainFiltered(@NonNull List<AdData> adData) {
        if (viewBinder != null) {
            spaceView =  inflateSpaceView();
            listener.onExtraEvent(this);
            AmberLog.debug("inflateSpaceView 且广告链不为空");
        }
    }

    /**
     * Unlike the banner variant, the parent height here has no default floor; it is only the
     * measured height plus the image height.
     */
    private View inflateSpaceView() {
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
                        // Width 382 yields an image height of 200, since 382 / 1.91 is truncated
                        // to an int.
                        if (mainImageWidth > 0) {
                            // Main image is kept at a 1.91:1 aspect ratio
                            ViewGroup.LayoutParams params = mainImage.getLayoutParams();
                            params.height = (int) (mainImageWidth / 1.91f);
                            mainImage.requestLayout();
                        }

                        // Both checks are needed: without a width the image height is still unset,
                        // and without a parent attachTo has not run. For example, a measured
                        // height of 150 plus 200 gives a parent height of 350.
                        if (mainImageWidth > 0 && parentView != null) {
                            ViewGroup.LayoutParams params = parentView.getLayoutParams();
                            params.height = NativeSpaceAdManager.this.spaceView.getMeasuredHeight() + mainImage.getLayoutParams().height;
                            parentView.setLayoutParams(params);
                            parentView = null;
                            // The listener is removed once the image has a width and the parent
                            // has been sized.
                            mainImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    }
                });
            }
            ViewUtils.prepareViewGroup((ViewGroup) spaceView);
            return spaceView;
        }
    }

    @Override
    public void attachTo(final ViewGroup viewParent) {
        // Needs spaceView from onAdChainFiltered. Any views already in the parent are removed
        // first.
        if (viewParent != null && spaceView != null) {
            parentView = viewParent;
            viewParent.removeAllViews();
            viewParent.addView(spaceView);
        }
    }

    @Override
    public ControllableAd createController(@NonNull AdManager adManager, int adStep, @NonNull ControllerData controllerData, @NonNull AdData adData) throws AdException {
        // adOptions must be null or SimpleRatioOptions for this cast to succeed.
        return AdFactory.createNativeAd(adManager, adStep, viewBinder, controllerData, adData, (SimpleRatioOptions) adOptions);
    }

}
