/*
 * Turns a native ad into a view on demand. createView inflates the subclass's layout, wraps it in
 * an AdViewWrapper and builds a view holder. It then registers clicks and hands the holder to the
 * style's bind listener. The result is cached in adView, so later calls return the same view.
 */
package com.lanbelor.ads.natived.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanbelor.ads.ad.base.AbstractAd;
import com.lanbelor.ads.ad.controller.ControllableAd;
import com.lanbelor.ads.ad.core.extra.AdViewProvider;
import com.lanbelor.ads.natived.helper.NativeAdStyle;
import com.lanbelor.ads.natived.helper.NativeAdViewHolder;
import com.lanbelor.ads.track.AdTrackListenerImpl;
import com.lanbelor.ads.view.AdViewWrapper;

import java.util.ArrayList;
import java.util.List;

public abstract class NativeAdBinding extends NativeAdController implements AdViewProvider
{
	@NonNull
	public final NativeAdStyle viewBinder;
	@NonNull
	public AdTrackListenerImpl impressionTracker;
	public View adView;
	public volatile boolean bound;
	
	
	public NativeAdBinding(@NonNull Context context, @NonNull ControllableAd ownerController)
	{
		super(context, ownerController);
		viewBinder = adConfig.nativeHelper;
		
		// The tracker is built with the application context, not the context passed in.
		impressionTracker = new AdTrackListenerImpl(AbstractAd.getAppContext(), this);
	}
	
	@Override
	public View createView(@Nullable ViewGroup container)
	{
		if (null == adView)
		{
			View view = createNativeView(container);
			// A view that is already a wrapper is kept as is, so it is never wrapped twice. If
			// createNativeView returns null, adView stays null and the next call tries again.
			if (null != view) adView = (view instanceof AdViewWrapper) ? view : new AdViewWrapper(AbstractAd.getAppContext(), view, this);
			NativeAdViewHolder holder = createBinding(adView);
			List<View> clickViews = new ArrayList<>();
			for (Integer clickViewId : viewBinder.getClickViewIds())
			{
				if (null != adView) clickViews.add(adView.findViewById(clickViewId));
			}
			
			// When the style lists no click ids, the whole ad view is registered as one click
			// target.
			if (clickViews.size() == 0)
			{
				bindSingleView(adView);
			}
			else
			{
				bindViews(adView, clickViews);
			}
			
			NativeAdStyle.NativeAdStyleBinder listener = viewBinder.getListener();
			if (null != listener && null != holder) listener.bind(this, holder);
		}
		return this.adView;
	}
}
