package com.lanbelor.ads.ad.core;

import com.lanbelor.ads.ad.core.extra.AdViewProvider;
import com.lanbelor.ads.ad.listener.core.extra.Destroyable;

/**
 * 广告完整接口。
 *
 */
public interface AdComplete extends AdLifecycle, AdExtended, AdViewProvider, Destroyable {

}
