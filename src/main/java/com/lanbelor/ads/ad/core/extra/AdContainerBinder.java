/*
 * Lets an ad attach itself into a non-null view container that the caller supplies.
 */
package com.lanbelor.ads.ad.core.extra;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

public interface AdContainerBinder {

    void attachTo(@NonNull ViewGroup container);

}
