/*
 * Decides which load-method codes a given ad format may use. The four pair checks each test
 * membership in a two-code list, and resolveLoadMethod combines them per format, replacing any
 * code outside the allowed set with LOAD_METHOD_1.
 */
package com.lanbelor.ads.config;

import com.lanbelor.ads.common.AdFormat;

import java.util.Arrays;
import java.util.List;

/**
 * 广告加载方式判断工具类
 *
 */
public class AdLoadMethodUtils {

    /**
     * A code outside every pair, such as 0 or 11, fails all four checks.
     */
    public static boolean isLoadMethod9Or10(int mLoadMethod) {
        List<Integer> listArray = Arrays.asList(LoadMethod.LOAD_METHOD_9, LoadMethod.LOAD_METHOD_10);
        return listArray.contains(mLoadMethod);
    }

    public static boolean isLoadMethod4Or8(int mLoadMethod) {
        List<Integer> listArray = Arrays.asList(LoadMethod.LOAD_METHOD_4, LoadMethod.LOAD_METHOD_8);
        return listArray.contains(mLoadMethod);
    }

    public static boolean isLoadMethod2Or6(int mLoadMethod) {
        List<Integer> listArray = Arrays.asList(LoadMethod.LOAD_METHOD_2, LoadMethod.LOAD_METHOD_6);
        return listArray.contains(mLoadMethod);
    }

    public static boolean isLoadMethod3Or7(int mLoadMethod) {
        List<Integer> listArray = Arrays.asList(LoadMethod.LOAD_METHOD_3, LoadMethod.LOAD_METHOD_7);
        return listArray.contains(mLoadMethod);
    }

    /**
     * 防止线上加载方式配置不合法：不合法时使用同时加载
     *
     * @param mAdType
     *         广告类型
     * @param loadMethod
     *         加载方式
     * @return 可用的加载方式
     */
    public static int resolveLoadMethod(int mAdType, int loadMethod) {
        // Native, banner and multi accept codes 1, 2, 3, 5, 6, 7, 9 and 10; interstitial accepts
        // 1, 2, 4, 5, 6, 8, 9 and 10; float accepts 1, 2, 4, 5, 6 and 8. Example: an interstitial
        // with 3 or a banner with 8 becomes 1.
        switch (mAdType){
            case AdFormat.FORMAT_NATIVE:
            case AdFormat.FORMAT_BANNER:
            case AdFormat.FORMAT_MULTI:
                if (loadMethod != LoadMethod.LOAD_METHOD_1
                        && !AdLoadMethodUtils.isLoadMethod2Or6(loadMethod)
                        && !AdLoadMethodUtils.isLoadMethod3Or7(loadMethod)
                        && !AdLoadMethodUtils.isLoadMethod9Or10(loadMethod)
                        && loadMethod != LoadMethod.LOAD_METHOD_5) {
                    loadMethod = LoadMethod.LOAD_METHOD_1;
                }
                break;
            case AdFormat.FORMAT_INTERSTITIAL:
                if (loadMethod != LoadMethod.LOAD_METHOD_1
                        && !AdLoadMethodUtils.isLoadMethod2Or6(loadMethod)
                        && !AdLoadMethodUtils.isLoadMethod4Or8(loadMethod)
                        && !AdLoadMethodUtils.isLoadMethod9Or10(loadMethod)
                        && loadMethod != LoadMethod.LOAD_METHOD_5) {
                    loadMethod = LoadMethod.LOAD_METHOD_1;
                }
                break;
            case AdFormat.FORMAT_FLOAT:
                if (loadMethod != LoadMethod.LOAD_METHOD_1
                        && !AdLoadMethodUtils.isLoadMethod2Or6(loadMethod)
                        && !AdLoadMethodUtils.isLoadMethod4Or8(loadMethod)
                        && loadMethod != LoadMethod.LOAD_METHOD_5) {
                    loadMethod = LoadMethod.LOAD_METHOD_1;
                }
                break;
            // Any other format, such as FORMAT_NONE or FORMAT_REWARD_VIDEO, always gets
            // LOAD_METHOD_1, whatever was configured.
            default:
                loadMethod = LoadMethod.LOAD_METHOD_1;
                break;
        }
        return loadMethod;
    }
}
