package com.lanbelor.ads;

import androidx.annotation.NonNull;

/**
 * Validator of AdRequest
 */
public interface AdValidator {

    /**
     * Check if the ad request is allowed.
     *
     * @param adType    Type
     * @param placement Placement
     * @param scene     Scene
     * @return true if allowed
     */
    boolean isAllowed(int adType, @NonNull String placement, @NonNull String scene);
}
