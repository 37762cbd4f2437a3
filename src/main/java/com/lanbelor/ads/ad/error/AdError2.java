/*
 * Error record for ad failures. At construction it captures the ad's step, type id and platform
 * id, falling back to -1, 0 and 0 when there is no ad, together with a code and a message. Static
 * factories cover the code-only, ad-with-message and message-only cases. getUniqueKey and toString
 * turn the record into a compact key and a readable dump.
 */
package com.lanbelor.ads.ad.error;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanbelor.ads.ad.core.AdInfo;
import com.lanbelor.ads.common.AdFormatNames;
import com.lanbelor.ads.common.PlatformNameUtils;

public class AdError2<T extends AdInfo> {

    /**
     * Shared message texts that callers pass as msg.
     */
    public static final String AD_IS_NULL = "Ad is null";

    public static final String NOT_LOADED = "not Loaded";

    public static final String NO_MATCH_PRIVACY_POLICY = "No Match Privacy Policy";

    public static final String ACTIVITY_NOT_RESUMING = "activity_not_resuming";

    public static final String ACTIVITY_TRANSPARENT = "activity_transparent";

    /**
     * 广告位标识
     */
    public final int adStep;

    /**
     * 广告类型标识
     */
    public final int adTypeId;

    /**
     * 广告平台标识
     */
    public final int adPlatformId;

    /**
     * 错误码
     */
    public final int errorCode;

    /**
     * 错误消息
     */
    public final String errorMsg;

    public final @Nullable
    T ad;

    public static AdError2 ofCode(int code, String msg) {
        // No ad is passed here, so adStep becomes -1 and both ids become 0.
        return newError(null, code, msg);
    }

    public static <T extends AdInfo> AdError2 newError(@NonNull T ad, int code, String msg) {
        return new AdError2<>(ad, code, msg);
    }

    public static <T extends AdInfo> AdError2 withAd(@NonNull T ad, String msg) {
        // When no code is given, the code defaults to -1.
        return newError(ad, -1, msg);
    }

    public static AdError2 withMessage(String msg) {
        return withAd(null, msg);
    }

    public AdError2(T ad, int code, String msg) {
        this.ad = ad;
        // The ids are read once here, so later changes to the ad do not show up in this error.
        this.adStep = ad == null ? -1 : ad.getAdStep();
        this.adTypeId = ad == null ? 0 : ad.getAdTypeId();
        this.adPlatformId = ad != null ? ad.getAdPlatformId() : 0;

        // Both resolve helpers return their raw argument, so errorCode equals code and errorMsg
        // equals msg.
        this.errorCode = resolveErrorCode(adTypeId, adPlatformId, code);
        this.errorMsg = resolveErrorMsg(adTypeId, adPlatformId, msg);
    }

    private int resolveErrorCode(int adTypeId, int adPlatformId, int rawCode) {
        return rawCode;
    }

    private String resolveErrorMsg(int adTypeId, int adPlatformId, String rawMsg) {
        return rawMsg;
    }

    public String getUniqueKey() {
        // With code 3 and message "No fill" the key is "3__No_fill". Truncation to 99 characters
        // happens before spaces become underscores, so the key never exceeds 99 characters. A null
        // message appears as "null".
        String key = getErrorCode() + "__" + getErrorMsg();
        if (key.length() > 99) {
            key = key.substring(0, 99);
        }
        return key.replace(" ", "_");
    }

    public int getAdPlatformId() {
        return this.adPlatformId;
    }

    public int getAdStep() {
        return this.adStep;
    }

    public int getAdTypeId() {
        return this.adTypeId;
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    public String getErrorMsg() {
        return this.errorMsg;
    }

    public @Nullable
    T getAd() {
        return ad;
    }

    @Override
    public String toString() {
        // Type and platform names are looked up from the ids. mTarget shows the ad's simple class
        // name, or NULL when there is no ad.
        return "AdError{" +
                "mAdStep=" + adStep +
                ", mAdTypeId=" + adTypeId +
                ", mAdTypeName='" + AdFormatNames.getFormatName(adTypeId) + '\'' +
                ", mAdPlatformId=" + adPlatformId +
                ", mAdPlatformName='" + PlatformNameUtils.getPlatformName(adPlatformId) + '\'' +
                ", mErrorCode=" + errorCode +
                ", mErrorMsg='" + errorMsg + '\'' +
                ", mTarget=" + (ad == null ? "NULL" : ad.getClass().getSimpleName()) +
                '}';
    }

}
