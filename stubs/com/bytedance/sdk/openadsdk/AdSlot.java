// Stand-in for Pangle (com.bytedance.sdk.openadsdk; com.pangle.global:ads-sdk is not served here): only the members the app calls; no ad is ever served.
package com.bytedance.sdk.openadsdk;

/** An ad request: the slot (code) id the app loads. */
public final class AdSlot {
    private final String codeId;

    private AdSlot(String codeId) {
        this.codeId = codeId;
    }

    public static final class Builder {
        private String codeId;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public AdSlot build() {
            return new AdSlot(codeId);
        }
    }
}
