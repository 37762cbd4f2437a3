package com.lanbelor.ads.ad.listener.core;

import com.lanbelor.ads.ad.core.AdExtended;
import com.lanbelor.ads.ad.listener.core.extra.AdClickCallback;
import com.lanbelor.ads.ad.listener.core.extra.AdShowCallback;
import com.lanbelor.ads.ad.listener.core.extra.ExtraEventCallback;

/**
 * 面向 {@link AdExtended} 的广告事件监听。
 *
 */
public interface ExtendedAdListener<Ad extends AdExtended> extends
        AdClickCallback<Ad>, AdShowCallback<Ad>, CoreAdListener<Ad>, ExtraEventCallback {

}
