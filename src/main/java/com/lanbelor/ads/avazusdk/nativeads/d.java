package com.lanbelor.ads.avazusdk.nativeads;

/**
 * The assets of a loaded Avazu native ad: k title, j description, g main image url, f icon url,
 * b call to action.
 */
public class d {

    private final String title;
    private final String description;
    private final String mainImageUrl;
    private final String iconUrl;
    private final String callToAction;

    public d(String title, String description, String mainImageUrl, String iconUrl, String callToAction) {
        this.title = title;
        this.description = description;
        this.mainImageUrl = mainImageUrl;
        this.iconUrl = iconUrl;
        this.callToAction = callToAction;
    }

    public String k() {
        return title;
    }

    public String j() {
        return description;
    }

    public String g() {
        return mainImageUrl;
    }

    public String f() {
        return iconUrl;
    }

    public String b() {
        return callToAction;
    }
}
