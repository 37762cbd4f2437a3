package com.lanbelor.ads.yandex;

/**
 *
 *  Yandex 常量以及版本
 *
 */
public class YandexAdInfo {

    /**
     * SDK名称
     */
    public static final String SDK_NAME = "yandex";
    /**
     * 版本号
     */
    public static final int VERSION_CODE = 50031;
    /**
     * 版本号键名
     */
    public static final String VERSION_CODE_KEY = "LIB_AD_YANDEX_VERSION_CODE";
}
