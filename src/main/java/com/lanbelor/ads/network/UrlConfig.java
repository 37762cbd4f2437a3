/*
 * Resolves the ad server addresses from GlobalConfig's domain list: index 0 serves ad config,
 * index 1 both ad control and ad logs, and index 2 is only checked.
 */
package com.lanbelor.ads.network;

import android.text.TextUtils;
import android.util.Log;

import com.amber.lib.config.GlobalConfig;
import com.lanbelor.ads.AmberAdSdk;

public class UrlConfig {
    /**
     * Tag prefix for the domain logs in checkDomainConfig.
     */
    public static final String TAG = "UrlCfg";
    public static final UrlConfig INSTANCE = new UrlConfig();
    public static UrlConfig getInstance(){
        return INSTANCE;
    }

    /**
     * In test mode logs each non-empty domain at error level, then throws RuntimeException for the
     * first empty domain in order 0, 1, 2, so a successful return means all three are set.
     */
    @SuppressWarnings("ConstantConditions")
    public void checkDomainConfig(){
        String adConfigDomain = GlobalConfig.getInstance().getDomainConfig().getDomain(0);
        String adLogDomain = GlobalConfig.getInstance().getDomainConfig().getDomain(1);
        String adAvazuDomain = GlobalConfig.getInstance().getDomainConfig().getDomain(2);
        if(AmberAdSdk.getInstance().isTestAd()){
            if(!TextUtils.isEmpty(adConfigDomain))
                Log.e(TAG + "#AD_CONFIG", adConfigDomain);
            if(!TextUtils.isEmpty(adLogDomain))
                Log.e(TAG + "#AD_LOG", adLogDomain);
            if(!TextUtils.isEmpty(adAvazuDomain))
                Log.e(TAG + "#AD_AVAZU", adAvazuDomain);
        }

        if(TextUtils.isEmpty(adConfigDomain)){
            throw new RuntimeException("Please check [com.amber.lib.protocol:protocol] version, AD_CONFIG_DOMAIN is null");
        }

        if(TextUtils.isEmpty(adLogDomain)){
            throw new RuntimeException("Please check [com.amber.lib.protocol:protocol] version, AD_LOG_DOMAIN is null");
        }
        if(TextUtils.isEmpty(adAvazuDomain)){
            throw new RuntimeException("Please check [com.amber.lib.protocol:protocol] version, AD_AVAZU_DOMAIN is null");
        }
    }

    public String getAdConfigUrl() {
        return GlobalConfig.getInstance().getDomainConfig().getDomain(0);
    }

    /**
     * Control and log URLs share domain 1 and differ only in the appended path.
     */
    public String getAdControlUrl(){
        return GlobalConfig.getInstance().getDomainConfig().getDomain(1) + "/adcontrol.php";
    }

    public String getAdLogUrl() {
        return GlobalConfig.getInstance().getDomainConfig().getDomain(1) + "/adslog.php";
    }
}
