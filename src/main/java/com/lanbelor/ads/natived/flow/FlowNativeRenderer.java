/*
 * Renders a FlowNativeAd. createView inflates the style's layout, and createBinding builds a view
 * holder and fills its text and images from the ad. registerViews hooks up clicks and starts
 * impression tracking. bindAssets reads the holder kept in renderedBinding, so createBinding must
 * set it first.
 */
package com.lanbelor.ads.natived.flow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanbelor.ads.ad.controller.ControllableAd;
import com.lanbelor.ads.analytics.impression.ImpressionListener;
import com.lanbelor.ads.analytics.impression.ImpressionTracker;
import com.lanbelor.ads.natived.base.NativeAdRenderer;
import com.lanbelor.ads.natived.helper.NativeAdStyle;
import com.lanbelor.ads.natived.helper.NativeAdViewHolder;
import com.lanbelor.ads.natived.helper.NativeAdViewUtils;

import java.util.List;

public class FlowNativeRenderer implements NativeAdRenderer<FlowNativeAd>
{
	@Nullable
	public NativeAdStyle viewBinder;
	@NonNull
	public ControllableAd ownerController;
	/**
	 * Replaced on each createBinding call, so only the latest holder is kept.
	 */
	public NativeAdViewHolder renderedBinding = null;
	
	public FlowNativeRenderer(@NonNull NativeAdStyle viewBinder, @NonNull ControllableAd ownerController)
	{
		this.viewBinder = viewBinder;
		this.ownerController = ownerController;
	}
	
	private void bindAssets(final FlowNativeAd flowAdData)
	{
		NativeAdViewUtils.setTextViewText(renderedBinding.titleView, flowAdData.getTitle());
		NativeAdViewUtils.setTextViewText(renderedBinding.descView, flowAdData.getDescription());
		NativeAdViewUtils.setTextViewText(renderedBinding.callToActionView, flowAdData.getCallToAction());
		NativeAdViewUtils.loadAdImage(renderedBinding.iconView, flowAdData.getIconImageUrl());
		// The main image view is optional in the layout. Without it, only the text and icon are
		// set.
		if (null != renderedBinding.mainImageView)
		{
			final NativeAdViewHolder binding = renderedBinding;
			binding.mainImageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
			{
				@Override
				public void onGlobalLayout()
				{
					// keep the main image at a 1.91:1 aspect ratio
					ViewGroup.LayoutParams params = binding.mainImageView.getLayoutParams();
					// Height follows width: a width of 382 px gives 382 / 1.91 = 200 px.
					params.height = (int)(binding.mainImageView.getWidth() / 1.91F);
					binding.mainImageView.setLayoutParams(params);
					// Until the view has a real width, the height comes out as 0 or 1. The
					// listener then stays attached to try again on the next layout pass, and the
					// image load below repeats on each pass.
					if (params.height > 1)
					{
						binding.mainImageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					}
					NativeAdViewUtils.loadAdImage(binding.mainImageView, flowAdData.getMainImageUrl());
				}
			});
		}
	}
	
	@Override
	public void setViewBinder(NativeAdStyle adViewStyle)
	{
		this.viewBinder = adViewStyle;
	}
	
	@Override
	public void registerView(@Nullable View adView, @NonNull FlowNativeAd nativeAd)
	{
		registerViews(adView, null, nativeAd);
	}
	
	@Override
	public void registerViews(@Nullable View adView, @Nullable List<View> clickViews, @NonNull FlowNativeAd nativeAd)
	{
		// Without a view there is nothing to click or track, so neither step runs.
		if (null == adView) return;
		nativeAd.registerClickViews(adView, clickViews);
		trackImpression(adView, nativeAd);
	}
	
	@Nullable
	@Override
	public View createView(@NonNull Context context, @Nullable ViewGroup parent)
	{
		if (null == viewBinder) return null;
		// Clears the parent first. The view is inflated with attachToRoot false, so the caller
		// must add it.
		if (null != parent) parent.removeAllViewsInLayout();
		View adView = LayoutInflater.from(context).inflate(viewBinder.layoutId, parent, false);
		viewBinder.applyStyle(adView);
		return adView;
	}
	
	@Nullable
	@Override
	public NativeAdViewHolder createBinding(@Nullable View adContainer, @NonNull FlowNativeAd ad)
	{
		if (null == viewBinder || null == adContainer) return null;
		renderedBinding = NativeAdViewHolder.create(adContainer, viewBinder);
		bindAssets(ad);
		return renderedBinding;
	}
	
	@Override
	public void trackImpression(@NonNull View adView, @NonNull FlowNativeAd flowNativeAd)
	{
		// Each call creates a new ImpressionTracker with thresholds of 1000 ms and 50 percent
		// viewed. It reports through the owner controller's interaction listener.
		new ImpressionTracker(adView.getContext()).addView(adView, new ImpressionListener()
		{
			@Override
			public void recordImpression(View view)
			{
				ownerController.getInteractionListener().onAdImpression(flowNativeAd);
			}
			
			@Override
			public int getImpressionMinTimeViewed()
			{
				return 1000;
			}
			
			@Override
			public int getImpressionMinPercentageViewed()
			{
				return 50;
			}
			
			@Override
			public boolean isImpressionRecorded()
			{
				// This listener keeps no recorded state: it always answers false, and
				// setImpressionRecorded stores nothing.
				return false;
			}
			
			@Override
			public void setImpressionRecorded()
			{
			
			}
		});
	}
}
