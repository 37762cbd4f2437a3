/*
 * Wraps a video manager obtained from the SDK's current AdManagerFactory. ListenerTransformer
 * converts the VideoAdListener into the DeprecatedAdListener the factory takes. Every method
 * forwards unchanged to that manager, including destroy.
 */
package com.lanbelor.ads.manager;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.ad.listener.core.extra.Destroyable;
import com.lanbelor.ads.ad.options.BaseOptions;
import com.lanbelor.ads.manager.listenertranformer.ListenerTransformer;
import com.lanbelor.ads.video.base.VideoAdListener;

public class VideoAdWrapper implements Destroyable {
    public VideoManager manager;

    public VideoAdWrapper(@NonNull Context context, @NonNull String appId, @NonNull String placementId, @NonNull VideoAdListener listener) {
        this.manager = AmberAdSdk.getInstance().getAdManagerFactory().newVideoManager(context, appId, placementId, ListenerTransformer.createVideoListener(listener));
    }

    @NonNull
    public AdManager2.AdNameHolder getNameHolder() {
        return manager.getNameHolder();
    }

    public void setPositions(@Nullable int[] positions) {
        manager.setPositions(positions);
    }

    /**
     * BaseOptions here matches the cast VideoAdManager.createController applies to its options.
     */
    public void setOptions(@Nullable BaseOptions options) {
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
