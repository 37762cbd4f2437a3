package com.lanbelor.ads.ad.listener.core;

import com.lanbelor.ads.ad.core.AdLifecycle;
import com.lanbelor.ads.ad.listener.core.extra.AdClickCallback;
import com.lanbelor.ads.ad.listener.core.extra.ExtraEventCallback;

/**
 * 面向 {@link AdLifecycle} 的广告事件监听。
 *
 */
public interface AdListenerWithClose<Ad extends AdLifecycle> extends CoreAdListener<Ad>,
        AdClickCallback<Ad>, ExtraEventCallback {

}
