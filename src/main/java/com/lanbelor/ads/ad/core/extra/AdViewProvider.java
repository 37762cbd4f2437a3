/*
 * Lets an ad build its own view, optionally under a parent container. The view it returns may be
 * null.
 */
package com.lanbelor.ads.ad.core.extra;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.lanbelor.ads.ad.core.AdInfo;

public interface AdViewProvider extends AdInfo {

    @Nullable View createView(@Nullable ViewGroup container);

}
