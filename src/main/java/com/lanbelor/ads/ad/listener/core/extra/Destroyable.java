/*
 * Single-method contract for objects torn down through destroy.
 */
package com.lanbelor.ads.ad.listener.core.extra;

public interface Destroyable {
    void destroy();
}
