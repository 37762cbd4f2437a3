package com.lanbelor.ads.avazusdk.nativeads;

/**
 * The layout an Avazu native ad is drawn in, and the ids of its asset views.
 */
public class NativeAdViewBinder {

    public final int layoutId;
    public final int mainImageId;
    public final int iconId;
    public final int titleId;
    public final int descId;
    public final int callToActionId;
    public final int adChoiceId;

    NativeAdViewBinder(b builder) {
        layoutId = builder.layoutId;
        mainImageId = builder.mainImageId;
        iconId = builder.iconId;
        titleId = builder.titleId;
        descId = builder.descId;
        callToActionId = builder.callToActionId;
        adChoiceId = builder.adChoiceId;
    }

    /**
     * Builder: n main image, m icon, q title, p description, l call to action, o ad choice,
     * k builds.
     */
    public static class b {
        final int layoutId;
        int mainImageId;
        int iconId;
        int titleId;
        int descId;
        int callToActionId;
        int adChoiceId;

        public b(int layoutId) {
            this.layoutId = layoutId;
        }

        public b n(int mainImageId) {
            this.mainImageId = mainImageId;
            return this;
        }

        public b m(int iconId) {
            this.iconId = iconId;
            return this;
        }

        public b q(int titleId) {
            this.titleId = titleId;
            return this;
        }

        public b p(int descId) {
            this.descId = descId;
            return this;
        }

        public b l(int callToActionId) {
            this.callToActionId = callToActionId;
            return this;
        }

        public b o(int adChoiceId) {
            this.adChoiceId = adChoiceId;
            return this;
        }

        public NativeAdViewBinder k() {
            return new NativeAdViewBinder(this);
        }
    }
}
