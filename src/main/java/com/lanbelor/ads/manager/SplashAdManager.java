/*
 * Splash manager contract: AdManager2 plus an explicit show call.
 */
package com.lanbelor.ads.manager;

public interface SplashAdManager extends AdManager2 {
    void show();
}
