/*
 * Single-method contract for starting impression tracking on an ad's view.
 */
package com.lanbelor.ads.natived.base;

import android.view.View;

import androidx.annotation.NonNull;

public interface NativeImpressionTracker<T extends NativeAdBinding>
{
	void trackImpression(@NonNull View adView, @NonNull T t);
}
