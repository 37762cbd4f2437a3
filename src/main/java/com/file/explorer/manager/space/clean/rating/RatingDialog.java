/*
 * Shows a star-rating dialog: touches on the bar are rounded to whole stars, which sets the
 * matching description text and header image and enables the action button. Pressing the action
 * button passes the truncated rating to FcmTopicUtils.subscribeRate, then sends a non-zero rating
 * to a RatingHelper handler and dismisses the dialog. The view fields are bound in onCreate, so
 * both listeners rely on onCreate having run before any click or rating change arrives.
 */
package com.file.explorer.manager.space.clean.rating;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.amber.lib.tools.ToolUtils;
import com.file.explorer.foundation.utils.FcmTopicUtils;
import com.file.explorer.foundation.utils.RatingHelper;
import com.file.explorer.manager.space.clean.R;

public class RatingDialog extends Dialog implements View.OnClickListener, RatingBar.OnRatingBarChangeListener {

    /**
     * These view references are null until onCreate binds them from R.layout.dialog_rating.
     */
    public RatingBar ratingBar;
    public ImageView headerImage;
    public TextView ratingDesView;
    public TextView actionButton;
    /**
     * Kept for the dp-to-pixel conversion in onCreate.
     */
    public Context context;
    public boolean rated = false;

    public RatingDialog(@NonNull Context context) {
        super(context, R.style.BaseDialog);
        this.context=context;

    }

    /**
     * Looks up a string resource through the dialog's own context, for the per-star labels in
     * onRatingChanged.
     */
    public String getString2(@StringRes int resId) {
        return getContext().getResources().getString(resId);
    }

    public boolean isRated() {
        return rated;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_evaluation_action) {
            // The float is truncated to int for the subscription; touches are already rounded to
            // whole stars, so this is normally an exact value.
            float rating = ratingBar.getRating();
            FcmTopicUtils.subscribeRate((int) rating);
            // The subscription call above runs even for zero. A zero rating then returns without
            // dismissing, so the dialog stays open for another try.
            if (rating == 0) {
                return;
            } else if (rating == 5) {
                // A five-star rating goes to its own handler. Ratings of one to four go to
                // handleRating with the flag set to true.
                RatingHelper.handleFiveStarRating(getContext());
            } else {
                RatingHelper.handleRating(getContext(), ratingBar.getRating(), true);
            }
            // The dialog is dismissed only after a non-zero rating has been handled. The close
            // view dismisses it without a rating.
            this.dismiss();
        } else if (id == R.id.dialog_close) {
            this.dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The content view must be set before the findViewById calls below, or they would return
        // null.
        setContentView(R.layout.dialog_rating);

        ratingBar = findViewById(R.id.ratingBarView);
        ratingDesView = findViewById(R.id.tv_rating_des);
        actionButton = findViewById(R.id.tv_evaluation_action);
        headerImage = findViewById(R.id.headerBgView);

        ratingBar.setOnRatingBarChangeListener(this);
        actionButton.setOnClickListener(this);
        findViewById(R.id.dialog_close).setOnClickListener(this);

        setCanceledOnTouchOutside(false);

        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // A MATCH_PARENT width makes the dialog span the screen. The inset background set below
        // then pulls its content in from the edges.
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(attributes);

        setCanceledOnTouchOutside(true);

        GradientDrawable shape = new GradientDrawable();
        shape.setColor(Color.TRANSPARENT);

        // Twenty dp are converted to pixels for the current screen density. The transparent
        // InsetDrawable then leaves that margin on every side of the window.
        int padding = ToolUtils.dpToPx(context, 20);
        InsetDrawable inset = new InsetDrawable(shape, padding, padding, padding, padding);

        getWindow().setBackgroundDrawable(inset);
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        if (fromUser) {
            // Rounds half up to a whole star, e.g. 3.5 + 0.5 = 4.0 becomes 4, and 3.4 + 0.5 = 3.9
            // truncates to 3. The setRating call fires this listener again with fromUser false, so
            // the guard above keeps it from recursing.
            int ratingValue = (int) (0.5F + rating);
            ratingBar.setRating(ratingValue);
            // Tests the rounded value, so a touch at 0.3 that rounds to 0 leaves the button
            // disabled and shows no star text.
            actionButton.setEnabled(ratingValue != 0);

            // A zero rating only restores the unselected button background; the description text
            // keeps whatever it showed last.
            if (ratingValue == 0) {
                actionButton.setBackgroundResource(R.drawable.bg_rating_unselected);
            } else {
                actionButton.setBackgroundResource(R.drawable.bg_rating_selected);
                ratingDesView.setVisibility(View.VISIBLE);

                String ratingText = "";
                int resId = 0;

                // ratingValue is at least 1 here, so each branch covers exactly one value, 1 to 4,
                // and the last branch takes 5.
                if (ratingValue >= 0 && ratingValue < 2) {
                    ratingText = getString2(R.string.app_feed_star_1);
                    resId = R.drawable.ic_feed_star_1;
                } else if (ratingValue >= 2 && ratingValue < 3) {
                    ratingText = getString2(R.string.app_feed_star_2);
                    resId = R.drawable.ic_feed_star_2;
                } else if (ratingValue >= 3 && ratingValue < 4) {
                    ratingText = getString2(R.string.app_feed_star_3);
                    resId = R.drawable.ic_feed_star_3;
                } else if (ratingValue >= 4 && ratingValue < 5) {
                    ratingText = getString2(R.string.app_feed_star_4);
                    resId = R.drawable.ic_feed_star_4;
                } else {
                    ratingText = getString2(R.string.app_feed_star_5);
                    resId = R.drawable.ic_feed_star_5;
                }

                ratingDesView.setText(ratingText);
                headerImage.setImageResource(resId);
                actionButton.setBackgroundResource(R.drawable.bg_rating_selected);
            }
        }
    }
}
