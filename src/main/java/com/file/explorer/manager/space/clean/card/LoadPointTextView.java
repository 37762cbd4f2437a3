/*
 * Text view that cycles " .", " .." and " ..." as a loading indicator while shown. show makes it
 * visible and starts the cycle, and hide stops the cycle and removes the view from layout.
 */
package com.file.explorer.manager.space.clean.card;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

/**
 * @描述:加载动画
 */
@SuppressLint("AppCompatCustomView")
public class LoadPointTextView extends TextView {
    public String[] frames = new String[]{" .", " ..", " ..."};
    public ValueAnimator animator;

    public LoadPointTextView(Context context) {
        this(context, null);
    }

    public LoadPointTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadPointTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (animator == null) {
            // Animates 0 to 3 over 1500 ms, 500 ms per frame; the modulo below maps the end value
            // 3 back to frame 0, so the index stays within the array.
            animator = ValueAnimator.ofInt(0, frames.length).setDuration(500 * frames.length);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int n = ((int) animation.getAnimatedValue()) % frames.length;
                    setText(frames[n]);
                }
            });
        }
    }

    public void show() {
        setVisibility(VISIBLE);
        // Checking isRunning keeps a second show call from restarting the cycle.
        if (animator != null && !animator.isRunning()) {
            animator.start();
        }
    }

    public void hide() {
        if (animator != null) {
            // Cancelling before GONE stops setText calls on a hidden view; a later show restarts
            // from the first frame.
            animator.cancel();
        }
        setVisibility(GONE);
    }
}
