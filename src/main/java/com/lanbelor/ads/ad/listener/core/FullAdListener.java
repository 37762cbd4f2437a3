package com.lanbelor.ads.ad.listener.core;

/**
 * 广告完全事件监听。
 *
 */
public interface FullAdListener extends
        AdListenerWithClose, ExtendedAdListener, AdListenerWithShow, AdListenerWithLoad, DeprecatedAdListener {

}
