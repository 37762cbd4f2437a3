/*
 * Declares a renderer that takes request parameters and extras, lists required keys, tests
 * key/value pairs with shouldHandle, renders into a ViewGroup and reports its name.
 */
package com.amazon.device.ads;

import android.view.ViewGroup;

import java.util.Map;

public interface AdRenderer {

    void setRequestParams(m1 adRequestParams);
    void applyExtras(Map<String, Object> optionalParams);
    String[] getRequiredKeys();
    boolean shouldHandle(String key, String value, m1 adRequestParams);
    void renderInto(ViewGroup parentView, m1 adRequestParams, h2 adViewContainer, g2 adSize, Map<String, Object> sdkConfig);
    String getName();
}
