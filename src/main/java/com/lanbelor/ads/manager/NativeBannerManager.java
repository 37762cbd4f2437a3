/*
 * Native banner manager contract: AdManager2 plus AdContainerBinder's container attach.
 */
package com.lanbelor.ads.manager;

import com.lanbelor.ads.ad.core.extra.AdContainerBinder;

public interface NativeBannerManager extends AdManager2, AdContainerBinder {

}
