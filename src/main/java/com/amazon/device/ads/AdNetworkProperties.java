/*
 * Collects string key/value properties for one ad network, tagged by the network's string form;
 * setProperty chains.
 */
package com.amazon.device.ads;

import java.util.HashMap;

public class AdNetworkProperties {
    public static final String TAG = "k1";

    public final String source;
    public final HashMap<String, String> properties;

    public AdNetworkProperties(AdNetwork adNetwork){
        this.source = adNetwork.toString();
        this.properties = new HashMap<String, String>();
    }

    public String getSource(){
        return source;
    }

    public String getProperty(String key) {
        // Absent keys log and return null; a key stored with a null value returns null silently.
        if (!properties.containsKey(key)) {
            AdLogger.log(TAG, "DTB Ad NetworkProperties not found");
            return null;
        }
        return properties.get(key);
    }

    public AdNetworkProperties setProperty(String key, String value) {
        // Setting an existing key replaces its earlier value.
        properties.put(key, value);
        return this;
    }

}
