/*
 * Marker contract for app-open managers, adding nothing to AdManager2.
 */
package com.lanbelor.ads.manager;

public interface AppOpenAdManager extends AdManager2 {
}
