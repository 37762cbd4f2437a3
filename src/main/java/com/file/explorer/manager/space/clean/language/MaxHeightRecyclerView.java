/*
 * Lets a layout cap a RecyclerView's height. A maxHeight read from the first attribute of the
 * MaxHeightRecyclerView styleable turns the parent's height constraint into an AT_MOST limit.
 */
package com.file.explorer.manager.space.clean.language;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.file.explorer.manager.space.clean.R;

public class MaxHeightRecyclerView extends RecyclerView {

    public int maxHeight = 0;

    public MaxHeightRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public MaxHeightRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaxHeightRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(context, attrs);
    }

    private void loadAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightRecyclerView);
        // Defaults to 0, meaning no cap; the MATCH_PARENT and WRAP_CONTENT constants come back
        // negative and likewise leave the height uncapped.
        maxHeight = ta.getLayoutDimension(0, maxHeight);
        ta.recycle();
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        // Custom measurement to deal with maxHeight

        if (maxHeight > 0) {
            // Replaces the parent's spec entirely: with a 400px cap, ten 60px rows measure 400px
            // and scroll, while three rows measure 180px.
            heightSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }

        super.onMeasure(widthSpec, heightSpec);
    }
}
