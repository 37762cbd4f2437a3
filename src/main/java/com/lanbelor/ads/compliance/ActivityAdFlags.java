package com.lanbelor.ads.compliance;

import android.app.Activity;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

/**
 * All kinds of flags can be applied to an activity
 *
 */
public interface ActivityAdFlags {

    /**
     * All kinds of flags can be applied to an activity
     *
     */
    @IntDef({FlagValue.FLAG_NONE, FlagValue.FLAG_BLOCKED})
    @interface FlagValue {
        /**
         * Non flag is applied to an activity
         */
        int FLAG_NONE = 0;

        // Flags are combined with | and cleared with & ~, so any new flag must be a distinct
        // single bit, such as 2 or 4. Otherwise adding or removing one flag would change another.
        int FLAG_BLOCKED = 1;
    }

    /**
     * Set ad flags to an activity
     *
     * @param activity
     *         Activity object
     * @param flags
     *         Flags to be applied
     */
    void setFlags(@NonNull Activity activity, @FlagValue int flags);

    /**
     * Add a flag to the original flags of the activity
     *
     * @param activity
     *         Activity object
     * @param flags
     *         Flag to be add
     */
    void addFlags(@NonNull Activity activity, @FlagValue int flags);

    /**
     * Get the ad flags of the activity
     *
     * @param activity
     *         Activity object
     * @return Flags of the activity
     */
    @FlagValue
    int getFlags(@NonNull Activity activity);

    /**
     * To remove ad flags from the activity
     *
     * @param activity
     *         Activity object
     * @param flags
     *         Flags to be removed
     */
    void removeFlags(@NonNull Activity activity, @FlagValue int flags);
}
