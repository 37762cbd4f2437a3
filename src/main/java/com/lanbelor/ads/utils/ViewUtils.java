package com.lanbelor.ads.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

/**
 * View helpers for ad space views.
 */
public class ViewUtils {

    /**
     * Empties an ad layout used as a placeholder: its texts and images are cleared, so only the
     * layout's shape shows until an ad fills it.
     */
    public static void prepareViewGroup(@NonNull ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setText(null);
            } else if (child instanceof ImageView) {
                ((ImageView) child).setImageDrawable(null);
            } else if (child instanceof ViewGroup) {
                prepareViewGroup((ViewGroup) child);
            }
        }
    }
}
