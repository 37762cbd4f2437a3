/*
 * Holds the fixed identity of one ad request: context, ad type, app and placement ids, and
 * listener. It also keeps the mutable options and disabled platforms, and exposes them through
 * AdManager2 getters. The constructor derives a requestId per instance, and subclasses read the
 * public fields directly.
 */
package com.lanbelor.ads.ad.manager;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amber.lib.tools.MD5Util;
import com.lanbelor.ads.ad.listener.AdListeners.AdShowListener;
import com.lanbelor.ads.ad.options.AdOptions;
import com.lanbelor.ads.common.AdFormatNames;
import com.lanbelor.ads.manager.AdManager2;
import com.lanbelor.ads.utils.AdvertisingIdManager;
import com.lanbelor.ads.utils.CommonUtils;

import java.util.UUID;

abstract public class AdManagerBase implements AdManager2 {

    @Nullable
    public AdOptions adOptions;

    @NonNull
    public final AdShowListener listener;

    @NonNull
    public final String requestId;
    public final int adTypeId;
    @NonNull
    public final String amberAppId;
    @NonNull
    public final String amberPlacementId;
    @Nullable
    public int[] disablePlatforms;

    @NonNull
    public Context context;

    public AdManagerBase(@NonNull Context applicationContext,
                         int adTypeId,
                         @NonNull String amberAppId,
                         @NonNull String amberPlacementId,
                         @NonNull AdShowListener listener) {
        this.context = applicationContext;
        this.adTypeId = adTypeId;
        this.amberAppId = amberAppId;
        this.amberPlacementId = amberPlacementId;
        this.listener = listener;

        // The MD5 of the format name, current millis, a random UUID, the device id and a sequence
        // number, joined by underscores. Two managers created in the same millisecond still get
        // different ids.
        this.requestId = MD5Util.md5(AdFormatNames.getFormatName(adTypeId) + "_" + System.currentTimeMillis() + "_" + UUID.randomUUID().toString() + "_" + AdvertisingIdManager.getDeviceId(applicationContext) + "_" + CommonUtils.nextSequence());
    }

    @Nullable
    @Override
    public AdOptions getOptions() {
        return adOptions;
    }

    @NonNull
    public AdShowListener getListener() {
        return listener;
    }

    @Override
    public int getAdType() {
        return adTypeId;
    }

    @NonNull
    public Context getContext() {
        return context;
    }

    @NonNull
    @Override
    public String getAppId() {
        return amberAppId;
    }

    @NonNull
    @Override
    public String getPlacementId() {
        return amberPlacementId;
    }

    @Override
    public final void setPositions(@NonNull int[] ids) {
        // Stores the caller's array itself, not a copy; filterAdChains reads it at filter time.
        disablePlatforms = ids;
    }

    @NonNull
    @Override
    public final String getRequestId() {
        return requestId;
    }

    public int getLoadLimit() {
        // Base default of zero, for subclasses to override.
        return 0;
    }
}
