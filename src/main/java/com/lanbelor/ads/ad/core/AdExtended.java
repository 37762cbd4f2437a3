package com.lanbelor.ads.ad.core;

import com.lanbelor.ads.ad.core.extra.AdViewProvider;
import com.lanbelor.ads.ad.listener.core.extra.Destroyable;

/**
 * 广告扩展接口。
 */
public interface AdExtended extends Destroyable, AdViewProvider {

    /**
     * 返回广告奖励类型。
     */
    int getAdRewardType();

}
