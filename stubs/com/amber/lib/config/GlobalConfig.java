// Stand-in for the maker's com.amber.lib GlobalConfig (library not served): holds the application
// context, the ad server domain config and the debug flag for the rest of the library.
package com.amber.lib.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.amber.lib.config.domain.AmberDomainConfig;

import java.util.HashMap;
import java.util.Map;

public class GlobalConfig {

    private static final GlobalConfig INSTANCE = new GlobalConfig();

    private Context globalContext;
    private AmberDomainConfig domainConfig = new AmberDomainConfig();
    private final Map<String, Object> globalConfigs = new HashMap<>();

    public static GlobalConfig getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        globalContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Context getGlobalContext() {
        return globalContext;
    }

    public void setDomainConfig(AmberDomainConfig config) {
        domainConfig = config;
    }

    public AmberDomainConfig getDomainConfig() {
        return domainConfig;
    }

    /** True when the app is built debuggable. */
    public boolean isDebug() {
        return globalContext != null
                && (globalContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** A value stored under key, or null when nothing is stored. */
    public Object getGlobalConfig(String key) {
        synchronized (globalConfigs) {
            return globalConfigs.get(key);
        }
    }
}
