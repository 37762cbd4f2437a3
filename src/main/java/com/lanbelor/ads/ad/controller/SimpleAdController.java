/*
 * Abstract AdController subclass whose constructor only forwards the manager and config to
 * AdController and declares AdException in its signature.
 */
package com.lanbelor.ads.ad.controller;

import androidx.annotation.NonNull;

import com.lanbelor.ads.ad.config.BaseAdConfig;
import com.lanbelor.ads.excetion.AdException;
import com.lanbelor.ads.manager.AdManager2;

/**
 * {@link AdController} 的一种实现。
 */
public abstract class SimpleAdController extends AdController {

    public SimpleAdController(@NonNull AdManager2 adManager,
                              @NonNull BaseAdConfig adConfig) throws AdException {
        super(adManager, adConfig);
    }

}
