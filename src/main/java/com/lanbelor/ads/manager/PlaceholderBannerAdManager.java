/*
 * Banner manager that reserves screen space for a banner before it loads. Once the ad chain has
 * been filtered, it builds a placeholder view sized by bannerSize and raises an extra event so the
 * listener can call attachTo. attachTo puts that view into a container and then resizes the
 * container to the view's measured height plus padding. Controllers for each chain entry are built
 * through AdFactory.createBannerAd with the same bannerSize.
 */
package com.lanbelor.ads.manager;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.amber.lib.tools.ToolUtils;
import com.lanbelor.ads.ad.controller.ControllableAd;
import com.lanbelor.ads.ad.listener.core.ExtendedAdListener;
import com.lanbelor.ads.ad.manager.AdManager;
import com.lanbelor.ads.ad.options.RatioOptions;
import com.lanbelor.ads.data.AdData;
import com.lanbelor.ads.data.ControllerData;
import com.lanbelor.ads.excetion.AdException;
import com.lanbelor.ads.module.AdSizeHelper;
import com.lanbelor.ads.utils.AmberLog;
import com.lanbelor.ads.view.AmberPlaceView;

import java.util.List;

public class PlaceholderBannerAdManager extends AdManager implements InterstitialAdManager {

    public int bannerSize;
    public View spaceView;

    public PlaceholderBannerAdManager(@NonNull Context context, @NonNull String amberAppId, @NonNull String amberPlacementId, int bannerSize, @NonNull ExtendedAdListener listener) {
        // 2: banner ad type
        super(context, 2, amberAppId, amberPlacementId, listener);
        this.bannerSize = bannerSize;
    }

    /**
     * Sets height on the given params object itself, so callers should pass a fresh instance; the
     * width stays as the caller set it.
     */
    public static View createTransparentView(Context context, ViewGroup.LayoutParams params, int height) {
        View view = new View(context);
        params.height = height;
        view.setLayoutParams(params);
        view.setBackgroundColor(Color.TRANSPARENT);
        return view;
    }

    private View createSpaceView(@NonNull List<AdData> adChain) {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Size 1003 always gets a fixed 252dp transparent block, whatever the chain holds.
        if (bannerSize == 1003) {
            return createTransparentView(context, params, ToolUtils.dpToPx(context, 252f));
        }
        if (bannerSize == 1001) {
            // platform 50002 in the chain reserves its own adaptive height
            int originHeight = anyMatch(adChain, data -> (data != null && data.getPlatform() == 50002))
                    ? AdSizeHelper.getInstance().getAdmobAdaptiveHeight() : 0;
            // The larger of 52dp and the adaptive height wins: at 3 pixels per dp, 52dp is 156px,
            // so an adaptive height of 150px still gives 156px while 180px gives 180px; without a
            // matching entry originHeight is 0 and 52dp is used.
            int height = Math.max(ToolUtils.dpToPx(context, 52f), originHeight);
            return createTransparentView(context, params, height);
        }
        float rectangleWithHeightRatio = 0f;
        switch (bannerSize) {
            case 1004:
                rectangleWithHeightRatio = 6.6666665f;
                break;
            case 1005:
                rectangleWithHeightRatio = 4f;
                break;
            case 1006:
                rectangleWithHeightRatio = 2.3076923f;
                break;
            case 1007:
                rectangleWithHeightRatio = 2.0f;
                break;
            case 1008:
                rectangleWithHeightRatio = 1.5f;
                break;
            case 1009:
                rectangleWithHeightRatio = 1.2f;
                break;
            case 1010:
                rectangleWithHeightRatio = 6.4f;
                break;
            case 1011:
                rectangleWithHeightRatio = 1.7783505f;
                break;
        }
        // Sizes without a ratio case keep 0 and get no placeholder; spaceView then stays null and
        // attachTo does nothing.
        if (rectangleWithHeightRatio <= 0) {
            return null;
        }
        AmberPlaceView amberPlaceView = new AmberPlaceView(context);
        amberPlaceView.setLayoutParams(params);
        amberPlaceView.setRatio(rectangleWithHeightRatio);
        return amberPlaceView;
    }

    @Override
    public void onAdChainFiltered(@NonNull List<AdData> adChain) {
        spaceView = createSpaceView(adChain);
        // The event is raised even when spaceView is null, so the listener cannot assume a
        // placeholder exists.
        listener.onExtraEvent(this);
        AmberLog.debug("inflateSpaceView 且广告链不为空");
    }

    @Override
    public int getLoadLimit() {
        return bannerSize;
    }

    @Override
    public void attachTo(final ViewGroup root) {
        if (root == null || spaceView == null) {
            return;
        }
        // Existing children of root are cleared first; spaceView must not still sit in another
        // parent, or addView throws IllegalStateException.
        root.removeAllViews();
        root.addView(spaceView);
        // The resize is posted so it runs after a layout pass, when getMeasuredHeight is set; a
        // 150px view with 8px top and bottom padding makes the root 166px high.
        spaceView.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams lp = root.getLayoutParams();
                if (lp != null) {
                    lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    lp.height = spaceView.getMeasuredHeight()
                            + root.getPaddingBottom() + root.getPaddingTop();
                    root.setLayoutParams(lp);
                }
            }
        });
    }

    @Override
    public ControllableAd createController(@NonNull AdManager adManager, int adStep, @NonNull ControllerData unit, @NonNull AdData adData) throws AdException {
        return AdFactory.createBannerAd(adManager, adStep, bannerSize, unit, adData, (RatioOptions) adOptions);
    }
}
