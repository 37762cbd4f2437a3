/*
 * Source-retained int constants naming ad formats, which lint checks through @IntDef on annotated
 * ints and parameters.
 */
package com.lanbelor.ads.common;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The types of ad format
 *
 */
@IntDef({AdFormat.FORMAT_NONE, AdFormat.FORMAT_NATIVE, AdFormat.FORMAT_BANNER
        , AdFormat.FORMAT_INTERSTITIAL, AdFormat.FORMAT_REWARD_VIDEO, AdFormat.FORMAT_MULTI,
        AdFormat.FORMAT_FLOAT})
@Retention(RetentionPolicy.SOURCE)
public @interface AdFormat {
    /**
     * No ad format
     */
    int FORMAT_NONE = 0;
    int FORMAT_NATIVE = 1;
    int FORMAT_BANNER = 2;
    int FORMAT_INTERSTITIAL = 3;
    int FORMAT_REWARD_VIDEO = 4;
    int FORMAT_MULTI = 5;
    // The numbering skips 6 and 7, so FORMAT_FLOAT is 8, not 6.
    int FORMAT_FLOAT = 8;
}
