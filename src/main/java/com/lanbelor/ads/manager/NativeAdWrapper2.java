/*
 * Wraps a native space manager behind its own listener type. The constructor asks the SDK's
 * current AdManagerFactory for the manager and adapts the NativeAdListener2 through
 * ListenerTransformer. Every other method forwards unchanged to that manager, including destroy.
 */
package com.lanbelor.ads.manager;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.ad.listener.core.extra.Destroyable;
import com.lanbelor.ads.ad.options.SimpleRatioOptions;
import com.lanbelor.ads.manager.listenertranformer.ListenerTransformer;
import com.lanbelor.ads.natived.base.NativeAdListener2;
import com.lanbelor.ads.natived.helper.NativeAdStyle;

public class NativeAdWrapper2 implements Destroyable {
    public NativeSpaceManager manager;

    public NativeAdWrapper2(@NonNull Context context, @NonNull String appId, @NonNull String placementId, @NonNull NativeAdStyle viewBinder, @NonNull NativeAdListener2 listener) {
        this.manager = AmberAdSdk.getInstance().getAdManagerFactory().newNativeSpaceManager(context, appId, placementId, viewBinder, ListenerTransformer.createNativeListener(listener));
    }

    @NonNull
    public AdManager2.AdNameHolder getNameHolder() {
        return manager.getNameHolder();
    }

    public void setPositions(@NonNull int[] positions) {
        manager.setPositions(positions);
    }

    /**
     * Options are typed SimpleRatioOptions here, matching the cast
     * NativeSpaceAdManager.createController applies to its options.
     */
    public void setOptions(@Nullable SimpleRatioOptions options) {
        manager.setOptions(options);
    }

    public void load() {
        manager.load();
    }

    @Override
    public void destroy() {
        manager.destroy();
    }

}
