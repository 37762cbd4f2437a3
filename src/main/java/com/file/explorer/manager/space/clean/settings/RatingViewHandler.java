/*
 * Fills in a rating prompt's views from a star score. The title is built by putting the
 * application name into a format string. The comment text and the star image are chosen by score,
 * and the submit button is enabled only for a positive score. The button style and the star
 * image's background are applied once per handler, guarded by two flags, so later calls as the
 * score changes only update text, enablement and image. Scores outside 0 to 5 fall back to the
 * five-star text and image.
 */
package com.file.explorer.manager.space.clean.settings;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.arch.app.components.Resource;
import androidx.arch.core.config.AppEnvironment;
import androidx.arch.ui.drawables.builder.ShapeDrawableBuilder;
import androidx.arch.utils.UnitUtils;

import com.amber.lib.rating.RatingDecodeHandler;
import com.file.explorer.manager.space.clean.R;
import com.google.android.material.button.MaterialButton;

public class RatingViewHandler implements RatingDecodeHandler {
    /**
     * 按钮设置过了
     */
    public boolean mButtonHandled = false;

    /**
     * 评论的文字
     */
    @Override
    public void d(TextView view, int score) {
        // Score 0 clears the text instead of taking the default. Any other value outside 1 to 4,
        // such as 6 or -1, shows the five-star text.
        switch (score) {
            case 1:
                view.setText(R.string.app_feed_star_1);
                break;
            case 2:
                view.setText(R.string.app_feed_star_2);
                break;
            case 3:
                view.setText(R.string.app_feed_star_3);
                break;
            case 4:
                view.setText(R.string.app_feed_star_4);
                break;
            case 0:
                view.setText("");
                break;
            case 5:
            default:
                view.setText(R.string.app_feed_star_5);
        }
    }

    /**
     * 主文字
     */
    @Override
    public void a(TextView view, int score) {
        // The title does not depend on the score, but it is rebuilt on every call.
        String title = Resource.getString(R.string.app_feed_star_title, AppEnvironment.APPLICATION_NAME);
        view.setText(title);
    }

    /**
     * 按钮样式
     */
    @Override
    public void c(Button button, int score) {
        // A score of 0 or below leaves the button disabled until the user picks at least one star.
        if (score > 0) {
            button.setEnabled(true);
        } else {
            button.setEnabled(false);
        }
        // The flag is set inside this block, so later calls keep the first text, size and
        // background and only change whether the button is enabled.
        if (!mButtonHandled) {
            button.setText(R.string.app_rating_button);
            button.setTextSize(16);
            mButtonHandled = true;
            int buttonColor = Resource.getColor(R.color.colorPrimary);
            // The background is a rounded shape filled with the primary color, with a 4 dp corner
            // radius converted to pixels. Shape type 0 is passed as it stands.
            Drawable shapeDrawable = ShapeDrawableBuilder.newBuilder().
                    solidColor(buttonColor).
                    radius(UnitUtils.dp2px(4.0F)).
                    shapeType(0).
                    build();
            button.setBackground(shapeDrawable);

            // A MaterialButton applies its own background tint, so the tint is set to the same
            // primary color to match the drawable.
            if (button instanceof MaterialButton) {
                MaterialButton materialButton = (MaterialButton) button;
                materialButton.setBackgroundTintList(ColorStateList.valueOf(buttonColor));
            }
        }
    }

    /**
     * 图标背景设置过了
     */
    public boolean mStarIconLoaded = false;

    @Override
    public void b(ImageView view, int score) {
        // The white rounded background is set once per handler, while the image below is replaced
        // on every call.
        if (!mStarIconLoaded) {
            mStarIconLoaded = true;
            Drawable drawable = ShapeDrawableBuilder.newBuilder().
                    solidColor(0xffffffff).
                    radius(UnitUtils.dp2px(4.0F)).
                    build();
            view.setBackground(drawable);
        }
        // Unlike the comment text, score 0 and any other unlisted value show the five-star image.
        switch (score) {
            case 1:
                view.setImageResource(R.drawable.ic_feed_star_1);
                break;
            case 2:
                view.setImageResource(R.drawable.ic_feed_star_2);
                break;
            case 3:
                view.setImageResource(R.drawable.ic_feed_star_3);
                break;
            case 4:
                view.setImageResource(R.drawable.ic_feed_star_4);
                break;
            case 5:
            default:
                view.setImageResource(R.drawable.ic_feed_star_5);
                break;
        }
    }
}
