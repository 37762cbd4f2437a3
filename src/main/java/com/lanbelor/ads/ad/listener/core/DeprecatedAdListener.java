package com.lanbelor.ads.ad.listener.core;

import androidx.annotation.NonNull;

import com.lanbelor.ads.ad.core.AdListenable;
import com.lanbelor.ads.ad.listener.core.extra.AdShowCallback;

/**
 * 含有已废弃回调的广告事件监听。
 *
 */
public interface DeprecatedAdListener<Ad extends AdListenable> extends CoreAdListener<Ad>,
        AdShowCallback<Ad> {

    /**
     * @param ad 当前触发事件的目标广告
     */
    @Deprecated
    void onAdLoadedLegacy(@NonNull Ad ad);

    /**
     * @param ad 当前触发事件的目标广告
     */
    @Deprecated
    void onAdShownLegacy(@NonNull Ad ad);

    /**
     * @param ad 当前触发事件的目标广告
     */
    @Deprecated
    void onAdClosedLegacy(@NonNull Ad ad);

}
