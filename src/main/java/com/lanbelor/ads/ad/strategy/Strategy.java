/*
 * Contract for an ad strategy: bind controllers, expose its load and interaction listeners, run
 * loadAd3, and destroy.
 */
package com.lanbelor.ads.ad.strategy;

import com.lanbelor.ads.ad.core.AdInfo;
import com.lanbelor.ads.ad.listener.AdListeners;

public interface Strategy<Ad extends AdInfo> {
    void bindControllers();

    // Getter
    AdListeners.AdInteractionListener<Ad> getInteractionListener();
    AdListeners.AdLoadListener<Ad> getLoadListener();

    void destroy();

    void loadAd3();
}
