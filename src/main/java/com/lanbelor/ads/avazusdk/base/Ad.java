package com.lanbelor.ads.avazusdk.base;

/**
 * An Avazu ad, as its listener sees it.
 */
public interface Ad {

    void destroy();
}
