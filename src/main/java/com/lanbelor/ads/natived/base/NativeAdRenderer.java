/*
 * Contract for objects that render one kind of native binding. They inflate a view, build a view
 * holder filled from the ad, and register either the whole view or chosen views for clicks.
 * Through the parent interface they also track impressions.
 */
package com.lanbelor.ads.natived.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanbelor.ads.natived.helper.NativeAdStyle;
import com.lanbelor.ads.natived.helper.NativeAdViewHolder;

import java.util.List;

public interface NativeAdRenderer<T extends NativeAdBinding> extends NativeImpressionTracker<T>
{
	void setViewBinder(NativeAdStyle adViewStyle);
	
	void registerView(@Nullable View adView, @NonNull T flowAdData);
	
	void registerViews(@Nullable View container, @Nullable List<View> clickViews, @NonNull T flowAdData);
	
	@Nullable
	View createView(@NonNull Context context, @Nullable ViewGroup parent);
	
	@Nullable
	NativeAdViewHolder createBinding(@Nullable View adContainer, @NonNull T ad);
}
