package com.lanbelor.ads.natived.flow;

import androidx.annotation.NonNull;

import com.lanbelor.ads.ad.config.NativeHelperConfig;
import com.lanbelor.ads.ad.error.AdError2;
import com.lanbelor.ads.ad.manager.AdManager;
import com.lanbelor.ads.data.FlowAdData;
import com.lanbelor.ads.excetion.AdException;
import com.lanbelor.ads.natived.base.NativeAdBase3;

public class FlowNativeAdLoader extends NativeAdBase3
{
	public FlowAdData flowAdData;
	
	public FlowNativeAdLoader(@NonNull AdManager adManager, @NonNull NativeHelperConfig adConfig) throws AdException
	{
		super(adManager, adConfig);
		// The config's extra must be a FlowAdData or null; any other type throws
		// ClassCastException and construction fails.
		flowAdData = (FlowAdData)adConfig.extra;
	}
	
	@Override
	public void loadAd()
	{
		// The SDK has no flow native ad that loads, so the load fails and the chain moves on.
		loadListener.onAdLoadFailed(this, AdError2.withAd(this, String.format("Don't support AdTypeId:%d.", config.adTypeId2)));
	}
}
