/*
 * Contract for hosts that take AdLoadCallback listeners through addListener and drop them again
 * through removeListener.
 */
package com.lanbelor.ads.ad.listener.core.extra;

import androidx.annotation.NonNull;

import com.lanbelor.ads.ad.core.AdInfo;

public interface AdExtraListenerHost<Ad extends AdInfo> {

    /**
     * 添加监听器
     */
    void addListener(@NonNull AdLoadCallback<Ad> listener);

    /**
     * 移除监听器
     */
    void removeListener(@NonNull AdLoadCallback<Ad> listener);

}
