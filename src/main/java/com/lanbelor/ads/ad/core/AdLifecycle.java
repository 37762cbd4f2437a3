package com.lanbelor.ads.ad.core;

import com.lanbelor.ads.ad.core.extra.AdViewProvider;
import com.lanbelor.ads.ad.listener.core.extra.Destroyable;

/**
 * 广告生命周期相关操作接口。
 *
 */
public interface AdLifecycle extends Destroyable, AdViewProvider {

    /**
     * 广告是否已准备完毕。
     */
    boolean isReady();

    /**
     * 展示广告。
     */
    void show();

    /**
     * 关闭广告。
     */
    void close();

    /**
     * 设置延时加载广告，单位毫秒。
     */
    void setDelay(long delay);

}
