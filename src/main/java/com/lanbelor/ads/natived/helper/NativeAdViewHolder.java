/*
 * Holds the views of one inflated native ad layout, found by the ids of a NativeAdStyle. Every
 * child view may be null because findViewById returns null for an id absent from the layout,
 * including an unset id of 0.
 */
package com.lanbelor.ads.natived.helper;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class NativeAdViewHolder {
    @NonNull public final View rootView;

    @Nullable public final TextView titleView;
    @Nullable public final TextView descView;
    @Nullable public TextView callToActionView;

    @Nullable public View mainImageView;
    @Nullable public View iconView;
    @Nullable public View adChoiceView;

    /**
     * Title and description are final, while call-to-action, main image, icon and ad-choice stay
     * assignable after construction.
     */
    public NativeAdViewHolder(@NonNull View rootView, @Nullable TextView titleView, @Nullable TextView descView,
                       @Nullable TextView callToActionView, @Nullable View mainImageView, @Nullable View iconView, @Nullable View adChoiceView) {
        this.rootView = rootView;
        this.titleView = titleView;
        this.descView = descView;
        this.callToActionView = callToActionView;
        this.mainImageView = mainImageView;
        this.iconView = iconView;
        this.adChoiceView = adChoiceView;
    }

    @NonNull
    public static NativeAdViewHolder create(@NonNull View view, @NonNull NativeAdStyle style) {
        // A found view that is not a TextView makes these generic findViewById calls throw
        // ClassCastException.
        TextView title = view.findViewById(style.titleId);
        TextView desc = view.findViewById(style.descId);
        TextView callToAction = view.findViewById(style.callToActionId);
        View mainImage = view.findViewById(style.mainImageId);
        View icon = view.findViewById(style.iconId);
        View adChoice = view.findViewById(style.adChoiceId);
        return new NativeAdViewHolder(view, title, desc, callToAction, mainImage, icon, adChoice);
    }
}
