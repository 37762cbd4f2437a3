/*
 * Callbacks for native ad events. Load, impression, close and click pass the controller, an error
 * passes the space manager, and a failure passes a message.
 */
package com.lanbelor.ads.natived.base;

import com.lanbelor.ads.manager.NativeSpaceManager;

public interface NativeAdListener2
{
	void onAdLoaded(NativeAdController nativeAdController);
	
	void onAdError(NativeSpaceManager nativeSpaceManager);
	
	void onAdImpression(NativeAdController nativeAdController);
	
	void onAdClosed(NativeAdController nativeAdController);
	
	void onAdClicked(NativeAdController nativeAdController);
	
	void onAdFailed(String error);
}
