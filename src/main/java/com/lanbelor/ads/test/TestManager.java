/*
 * Static hooks that let test mode swap the controller data for a placement and wrap the ad load
 * listener. getInstance returns an implementation from ImplUtil only when the SDK is in test ad
 * mode. Otherwise, or if the lookup throws, it returns null, and both static hooks then return
 * their input unchanged.
 */
package com.lanbelor.ads.test;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amber.lib.protocol.impl.ImplUtil;
import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.ad.core.AdInfo;
import com.lanbelor.ads.ad.listener.AdListeners;
import com.lanbelor.ads.data.ControllerData;

/**
 * In test ad, your can override Strategy the ad settings.
 */
@Keep
public abstract class TestManager {

    @Nullable
    public static ControllerData tryOverrideControllerData(@Nullable String placementId, @Nullable ControllerData data) {
        // getInstance is evaluated twice here, once for the null check and once for the call.
        return getInstance() != null ? getInstance().innerTryOverrideControllerData(placementId, data) : data;
    }

    @Nullable
    public abstract ControllerData innerTryOverrideControllerData(@Nullable String placementId, @Nullable ControllerData data);

    @NonNull
    public static AdListeners.AdLoadListener<AdInfo> createInLoadListenerProxy(@NonNull AdListeners.AdLoadListener<AdInfo> realLoadListener) {
        return getInstance() != null ? getInstance().innerCreateInLoadListenerProxy(realLoadListener) : realLoadListener;
    }

    @NonNull
    public abstract AdListeners.AdLoadListener<AdInfo> innerCreateInLoadListenerProxy(@NonNull AdListeners.AdLoadListener<AdInfo> realLoadListener);

    public static TestManager getInstance() {
        TestManager instance = null;
        try {
            // Any exception, including one from the test-mode check, is swallowed, so callers get
            // null and fall back to the unmodified data.
            instance = AmberAdSdk.getInstance().isTestAd() ? ImplUtil.getInstance(TestManager.class) : null;
        } catch (Exception ignored) {
        }
        return instance;
    }

}
