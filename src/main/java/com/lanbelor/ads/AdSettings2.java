package com.lanbelor.ads;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanbelor.ads.ad.config.BaseAdConfig;
import com.lanbelor.ads.ad.controller.ControllableAd;
import com.lanbelor.ads.listener.InitCallback;
import com.lanbelor.ads.manager.AdManager2;

/**
 * Ad Settings.
 *
 * <ul>
 * <li>Initials ads sdk</li>
 * <li>Defines unique ad types</li>
 * <li>Creates {@link ControllableAd}</li>
 * </ul>
 */
public interface AdSettings2 {

    /**
     * Returns the vendor's name.
     *
     * @return vendor's name
     */
    String getName();

    /**
     * Returns the vendor's unique id.
     *
     * @return vendor's id
     */
    int getType();

    /**
     * Load Ads SDK.
     *
     * @param appId    AppId
     * @param callback Initializing callback
     */
    void load(Context context, int adType, @Nullable String appId, @Nullable InitCallback callback);

    /**
     * Creates controller for the controllers.
     *
     * @param manager Ad Manager
     * @param config  ad config
     * @return controller may be null
     */
    @Nullable
    ControllableAd createController(@NonNull AdManager2 manager, @NonNull BaseAdConfig config);

    /**
     * Gets the priority order for vendor in an ad group.
     *
     * @return priority
     */
    int getPriority();

    /**
     * Gets the ad source.
     *
     * @return a source if found otherwise null
     */
    @Nullable
    NativeAdSource getConfig();

    /**
     * Get timeout.
     *
     * @return timeout
     */
    int getTimeout();


    /**
     * Vendor whether is enable.
     *
     * @return boolean
     */
    boolean isEnabled();

    /**
     * Extra vendor settings kept beside the values above. It is declared non-null, so
     * implementations return an empty Bundle when they have nothing, and callers may read keys
     * without a null check.
     */
    @NonNull
    Bundle getExtras();
}
