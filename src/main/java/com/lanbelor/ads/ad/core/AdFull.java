package com.lanbelor.ads.ad.core;

import com.lanbelor.ads.ad.listener.core.extra.ActivityAwareCallback;
import com.lanbelor.ads.ad.listener.core.extra.Destroyable;

/**
 * 广告完整接口。
 *
 */
public interface AdFull extends AdInfo, ActivityAwareCallback, Destroyable {

}
