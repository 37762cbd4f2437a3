package com.sdk.api;

public class Const {
    /**
     * The ad server; the system property {@link #BASE_URL_PROPERTY}, when set, takes its place.
     */
    public static String BASE_URL = "https://adx.example";
    public static final String BASE_URL_PROPERTY = "com.sdk.base_url";

    public static String getBaseUrl() {
        return System.getProperty(BASE_URL_PROPERTY, BASE_URL);
    }

    public enum Event {
        BannerViewController_loadAd,
        BannerViewController_onFailed,
        BannerViewController_loadBannerFromAd,
        BannerViewController_parseHtmlData
    }
}
