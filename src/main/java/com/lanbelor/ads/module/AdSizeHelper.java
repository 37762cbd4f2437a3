/*
 * Reads version codes and per-platform extras from the SDK's registered platform creators and
 * caches the version codes in the shared singleton. getMaxVersionCode builds on the cached SDK
 * code by taking the largest of it and each creator's priority. getBundleForPlatform and
 * getAdmobAdaptiveHeight look up a creator's extras by type or map key.
 */
package com.lanbelor.ads.module;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.AdSettings2;
import com.lanbelor.ads.utils.CommonUtils;

import java.util.Collection;

public class AdSizeHelper {

    public int sdkVersionCode = 0;
    public int maxVersionCode = 0;

    public static final String ADAPTIVE_AD_SIZE_HEIGHT_KEY = "key_admob_adaptive_ad_size_height";


    private synchronized int getSdkVersionCode() {
        // Only a positive value counts as cached, so a result of 0 or below is fetched again on
        // every call.
        if (sdkVersionCode > 0) {
            return sdkVersionCode;
        }

        sdkVersionCode = CommonUtils.getMetaDataInt("AD_SDK_VERSION_CODE");
        return sdkVersionCode;
    }

    public static final AdSizeHelper INSTANCE = new AdSizeHelper();

    public static AdSizeHelper getInstance() {
        return INSTANCE;
    }

    // Highest of the SDK's own version code and the values reported by all platform creators
    public synchronized int getMaxVersionCode() {
        if (maxVersionCode > 0) {
            return maxVersionCode;
        }

        // Example: an SDK code of 3 with creator priorities 5 and 2 gives 5. Once the result is
        // positive it stays cached, so creators registered later are not counted.
        maxVersionCode = getSdkVersionCode();

        Collection<AdSettings2> creators = AmberAdSdk.getInstance().getAdPlatformCreators().values();
        for (AdSettings2 creator : creators) {
            int priority = creator.getPriority();
            if (priority > maxVersionCode) {
                maxVersionCode = priority;
            }
        }

        return maxVersionCode;
    }

    @NonNull
    public Bundle getBundleForPlatform(int adPlatfromId) {
        // If no creator's type matches, Bundle.EMPTY is returned. With duplicate types, the first
        // one in the collection's iteration order wins.
        Bundle extraInfo = Bundle.EMPTY;
        Collection<AdSettings2> creators = AmberAdSdk.getInstance().getAdPlatformCreators().values();
        for (AdSettings2 adAdapter : creators) {
            int platfrom = adAdapter.getType();
            if (adPlatfromId == platfrom) {
                extraInfo = adAdapter.getExtras();
                break;
            }
        }
        return extraInfo;
    }


    public synchronized String getSdkVersionCodeString() {
        int versionCode = getInstance().getSdkVersionCode();
        // Returns null when the code is not positive, whereas getMaxVersionCodeString returns an
        // empty string, so callers must handle the two differently.
        String versionCodeStr = null;
        if (versionCode > 0) {
            versionCodeStr = String.valueOf(versionCode);
        }

        return versionCodeStr;
    }

    public synchronized String getMaxVersionCodeString() {
        int versionCode = getInstance().getMaxVersionCode();
        String versionCodeStr = "";
        if (versionCode > 0) {
            versionCodeStr = String.valueOf(versionCode);
        }

        return versionCodeStr;
    }

    public int getAdmobAdaptiveHeight() {
        int adaptiveHeight = 0;

        // Returns 0 when no creator is registered under key 50002, when its extras are null, or
        // when the height key is absent.
        AdSettings2 creator = (AdSettings2) AmberAdSdk.getInstance().getAdPlatformCreators().get(50002);
        if (creator != null) {
            Bundle bundle = creator.getExtras();
            if (bundle != null) {
                adaptiveHeight = bundle.getInt(ADAPTIVE_AD_SIZE_HEIGHT_KEY, 0);
            }
        }

        return adaptiveHeight;
    }
}
