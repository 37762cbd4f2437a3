/*
 * Callback that receives an AdContainerBinder when an extra event fires.
 */
package com.lanbelor.ads.ad.listener.core.extra;

import androidx.annotation.NonNull;

import com.lanbelor.ads.ad.core.extra.AdContainerBinder;

public interface ExtraEventCallback {

    void onExtraEvent(@NonNull AdContainerBinder binder);

}
