package com.lanbelor.ads.ad.listener.core;

import com.lanbelor.ads.ad.core.AdComplete;
import com.lanbelor.ads.ad.listener.core.extra.AdClickCallback;
import com.lanbelor.ads.ad.listener.core.extra.AdShowCallback;
import com.lanbelor.ads.ad.listener.core.extra.ExtraEventCallback;

/**
 * 面向 {@link AdComplete} 的广告事件监听。
 *
 */
public interface AdListenerWithShow<Ad extends AdComplete> extends CoreAdListener<Ad>,
        AdClickCallback<Ad>, AdShowCallback<Ad>, ExtraEventCallback {

}
