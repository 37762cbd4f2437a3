/*
 * Contract for an ad that loads itself in a chain: it reports through its load and interaction
 * listeners, exposes its manager and config, and links to the next ad through hasNext and getNext.
 */
package com.lanbelor.ads.ad.controller;

import androidx.annotation.NonNull;

import com.lanbelor.ads.ad.config.BaseAdConfig;
import com.lanbelor.ads.ad.core.AdInfo;
import com.lanbelor.ads.ad.listener.AdListeners.AdInteractionListener;
import com.lanbelor.ads.ad.listener.AdListeners.AdLoadListener;
import com.lanbelor.ads.manager.AdManager2;

/**
 * 可按列表顺序逐个串联的广告。
 */
public interface ControllableAd extends AdInfo {

    void loadAd();

    void setLoadListener(@NonNull AdLoadListener listener);

    @NonNull AdLoadListener getLoadListener();

    void setInteractionListener(@NonNull AdInteractionListener listener);

    @NonNull AdInteractionListener getInteractionListener();

    @NonNull AdManager2 getAdManager();

    boolean hasNext();

    /**
     * Callers check hasNext first, because AdController throws NoSuchElementException when there
     * is no next ad.
     */
    ControllableAd getNext();

    @NonNull
    @Override
    BaseAdConfig getAdConfig();

}
