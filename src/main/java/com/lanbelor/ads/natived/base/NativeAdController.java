/*
 * Keeps a small readiness state for native ads. setDelay, which close also reaches, stores the
 * refresh interval and marks the ad loaded and started. show clears loaded, so isReady reports
 * false until the next setDelay. Subclasses supply view creation, holder binding and click
 * registration.
 */
package com.lanbelor.ads.natived.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanbelor.ads.ad.controller.ControllableAd;
import com.lanbelor.ads.natived.helper.NativeAdStyle;
import com.lanbelor.ads.natived.helper.NativeAdViewHolder;

import java.util.List;

public abstract class NativeAdController extends NativeAdSource
{
	/**
	 * Defaults to 60 000 ms. close reuses the current value, so the interval only changes through
	 * setDelay.
	 */
	public long refreshInterval = 60 * 1000L;
	public boolean loaded = false;
	public boolean started = false;
	
	public NativeAdController(@NonNull Context context, @NonNull ControllableAd ownerController)
	{
		super(context, ownerController);
	}
	
	@Override
	public boolean isReady()
	{
		return loaded;
	}
	
	@Override
	public void show()
	{
		loaded = false;
	}
	
	@Override
	public void close()
	{
		setDelay(refreshInterval);
	}
	
	@Override
	public void setDelay(long ms)
	{
		refreshInterval = ms;
		loaded = true;
		started = true;
	}
	
	@Nullable
	public abstract View createNativeView(@Nullable ViewGroup container);
	
	public abstract NativeAdViewHolder createBinding(@Nullable View adView);
	
	public abstract void setViewBinder(NativeAdStyle adViewStyle);
	
	public abstract void bindViews(@Nullable View adView, @Nullable List<View> clickViews);
	
	public abstract void bindSingleView(@Nullable View adView);
}
