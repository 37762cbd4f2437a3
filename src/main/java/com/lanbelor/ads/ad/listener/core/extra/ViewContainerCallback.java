/*
 * Callback handed a non-null ViewGroup once a container is ready.
 */
package com.lanbelor.ads.ad.listener.core.extra;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

public interface ViewContainerCallback {

    void onContainerReady(@NonNull ViewGroup container);
}
