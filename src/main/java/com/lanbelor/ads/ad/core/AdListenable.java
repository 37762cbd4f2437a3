package com.lanbelor.ads.ad.core;

import com.lanbelor.ads.ad.listener.core.extra.Destroyable;

/**
 * 供 {@link com.lanbelor.ads.ad.listener.core.DeprecatedAdListener} 监听的广告类型。
 *
 */
public interface AdListenable extends AdFull, Destroyable {

}
