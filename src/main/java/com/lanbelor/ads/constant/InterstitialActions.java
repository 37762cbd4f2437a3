/*
 * Holds three fixed action strings for interstitial show, dismiss and click events; the class has
 * no logic.
 */
package com.lanbelor.ads.constant;

public class InterstitialActions {

    public static final String INTERSTITIAL_SHOW_ACTION = "com.amber.action.interstitial.show";
    public static final String INTERSTITIAL_DISMISS_ACTION = "com.amber.action.interstitial.dismiss";
    public static final String INTERSTITIAL_CLICK_ACTION = "com.amber.action.interstitial.click";
}
