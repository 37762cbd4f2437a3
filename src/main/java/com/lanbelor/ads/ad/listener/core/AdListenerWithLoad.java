package com.lanbelor.ads.ad.listener.core;

import com.lanbelor.ads.ad.core.AdFull;
import com.lanbelor.ads.ad.listener.core.extra.AdClickCallback;
import com.lanbelor.ads.ad.listener.core.extra.AdShowCallback;

/**
 * 面向 {@link AdFull} 的广告事件监听。
 *
 */
public interface AdListenerWithLoad<Ad extends AdFull> extends AdClickCallback<Ad>,
        AdShowCallback<Ad>, CoreAdListener<Ad> {

}
