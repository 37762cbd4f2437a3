/*
 * Native ad whose content is already in hand as FlowAdData, so nothing is fetched. View work is
 * passed to a FlowNativeRenderer built from the config's style. When the renderer registers views,
 * this class installs click listeners. Each listener first reports the click to the interaction
 * listener, then opens the jump link with the referrer.
 */
package com.lanbelor.ads.natived.flow;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanbelor.ads.ad.base.AbstractAd;
import com.lanbelor.ads.ad.controller.ControllableAd;
import com.lanbelor.ads.data.FlowAdData;
import com.lanbelor.ads.natived.base.NativeAdBinding;
import com.lanbelor.ads.natived.helper.NativeAdStyle;
import com.lanbelor.ads.natived.helper.NativeAdViewHolder;
import com.lanbelor.ads.utils.AmberLog;
import com.lanbelor.ads.utils.AdUtils;

import java.util.List;

public class FlowNativeAd extends NativeAdBinding
{
	public FlowNativeRenderer renderer;
	
	@Nullable
	public FlowAdData flowAdData;
	
	public FlowNativeAd(@NonNull Context context, @NonNull ControllableAd ownerController)
	{
		super(context, ownerController);
		// The renderer gets the owner controller so it can report impression events through it.
		renderer = new FlowNativeRenderer(adConfig.nativeHelper, ownerController);
	}
	
	@Nullable
	@Override
	public View createNativeView(@Nullable ViewGroup container)
	{
		return null == renderer ? null : renderer.createView(AbstractAd.getAppContext(), container);
	}
	
	@Override
	public void bindSingleView(@Nullable View adView)
	{
		// A null list tells the renderer to make the whole ad view the click target.
		bindViews(adView, null);
	}
	
	@Override
	public void setViewBinder(NativeAdStyle adViewStyle)
	{
		// A null style is ignored, so the renderer keeps its current one.
		if (null != renderer && null != adViewStyle)
		{
			renderer.setViewBinder(adViewStyle);
		}
	}
	
	@Override
	public void bindViews(@Nullable View adView, @Nullable List<View> clickViews)
	{
		if (null == renderer) return;
		if (null == clickViews)
		{
			renderer.registerView(adView, this);
		}
		else
		{
			renderer.registerViews(adView, clickViews, this);
		}
	}
	
	@Override
	public NativeAdViewHolder createBinding(@Nullable View adContainer)
	{
		return null == renderer ? null : renderer.createBinding(adContainer, this);
	}
	
	@Nullable
	public FlowAdData getFlowAdData()
	{
		return flowAdData;
	}
	
	public void registerClickView(View clickView)
	{
		registerClickViews(clickView, null);
	}
	
	public void setFlowAdData(@Nullable FlowAdData flowAdData)
	{
		this.flowAdData = flowAdData;
	}
	
	public void registerClickViews(@NonNull View container, @Nullable List<View> clickViews)
	{
		// With no list, the container itself takes clicks. With a list, only the listed views do
		// and the container gets no listener.
		if (null == clickViews)
		{
			setClickListener(container);
		}
		else
		{
			for (View view : clickViews)
			{
				setClickListener(view);
			}
		}
	}
	
	@Override
	public void loadAd()
	{
	}
	
	@Override
	public void releaseResources()
	{
		// Releasing only notifies this ad's observers.
		notifyObservers();
	}
	
	@Override
	public void reset()
	{
	
	}
	
	private void setClickListener(@NonNull final View view)
	{
		view.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				interactionListener.onAdClicked(FlowNativeAd.this);
				openLandingPage(view);
			}
		});
	}
	
	private void openLandingPage(@NonNull View adContainer)
	{
		// An empty or null jump link, or a view without a context, only logs a message and opens
		// nothing.
		if (TextUtils.isEmpty(getJumpLink()) || adContainer.getContext() == null)
		{
			AmberLog.config("点击跳转失败：广告跳转链接为空或者getContext为null");
		}
		else
		{
			AdUtils.openLink(adContainer.getContext(), getJumpLink(), getReferrer());
		}
	}
}
