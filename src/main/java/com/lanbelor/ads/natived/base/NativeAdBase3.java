/*
 * Base for native ad controllers built from an AdManager and a NativeHelperConfig. It runs the
 * SimpleAdController setup, then keeps the config's native style so subclasses can use it.
 */
package com.lanbelor.ads.natived.base;

import androidx.annotation.NonNull;

import com.lanbelor.ads.ad.config.NativeHelperConfig;
import com.lanbelor.ads.ad.controller.SimpleAdController;
import com.lanbelor.ads.ad.manager.AdManager;
import com.lanbelor.ads.excetion.AdException;
import com.lanbelor.ads.natived.helper.NativeAdStyle;

public abstract class NativeAdBase3 extends SimpleAdController
{
	public final NativeAdStyle viewBinder;
	
	public NativeAdBase3(@NonNull AdManager adManager, @NonNull NativeHelperConfig adConfig) throws AdException
	{
		super(adManager, adConfig);
		this.viewBinder = adConfig.nativeHelper;
	}
}
