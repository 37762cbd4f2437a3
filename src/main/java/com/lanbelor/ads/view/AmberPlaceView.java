/*
 * Invisible placeholder view that reserves space whose size follows from a ratio. One side must be
 * given exactly by the parent, and the other is derived from it plus a fixed extra size. The
 * setters store the values and request a new layout. The view hides itself on creation and draws
 * nothing, so it only occupies room.
 */
package com.lanbelor.ads.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * 占位 View，将根据占位比例计算合适的实际尺寸
 *
 */
public class AmberPlaceView extends View {

    /**
     * Width divided by height. The setters reject values at or below zero because measuring
     * divides by it.
     */
    public float ratio = 1;
    /**
     * Added in pixels to the derived side only, after the ratio is applied.
     */
    public float extraSize = 0;

    /**
     * 设置比例和额外的尺寸，以下情况使用此方法：
     * <ul>
     * <li>需要根据广告风格适配XML中不同的{@link AmberPlaceView}
     * <li>根据广告的素材尺寸对XML中的{@link AmberPlaceView}进行额外的适配
     * </ul>
     * <div class="warning">此方法会调用{@link #requestLayout()}，需要避免频繁使用。</div>
     * <div class="warning">比例必须大于0。</div>
     * @param ratio 比例
     * @param extraSize 额外尺寸
     * @throws IllegalArgumentException 比例必须大于0
     */
    public void setRatioAndExtraSize(float ratio, float extraSize) {
        if (ratio <= 0)
            throw new IllegalArgumentException("ratio must > 0");
        this.ratio = ratio;
        this.extraSize = extraSize;
        requestLayout();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Measuring fails unless at least one side is EXACTLY, such as match_parent or a fixed
        // size.
        if (widthMode != MeasureSpec.EXACTLY && heightMode != MeasureSpec.EXACTLY)
            throw new IllegalArgumentException("Either width or height must have a exactly value");
        // 优先宽
        if (widthMode == MeasureSpec.EXACTLY) {
            // Width 300, ratio 1.5 and extra 20 give a height of (int)(200 + 20) = 220, even when
            // the parent also fixed the height.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (widthSize / ratio + extraSize), MeasureSpec.EXACTLY);
        } else {
            // Height-driven case: height 200, ratio 1.5 and extra 20 give a width of (int)(300 +
            // 20) = 320.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (heightSize * ratio + extraSize), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 设置额外的尺寸，用于根据广告的素材尺寸对XML中的{@link AmberPlaceView}进行额外的适配
     * <p>只有在广告风格完全相同的时候可以使用</p>
     * <div class="warning">此方法会调用{@link #requestLayout()}，需要避免频繁使用。</div>
     * @param extraSize 额外尺寸
     */
    public void setExtraSize(float extraSize) {
        this.extraSize = extraSize;
        requestLayout();
    }

    /**
     * 设置比例，以下情况使用此方法：
     * <ul>
     * <li>广告不具备素材尺寸时并且相同的广告风格对XML中不同的{@link AmberPlaceView}进行适配
     * </ul>
     * <div class="warning">此方法会调用{@link #requestLayout()}，需要避免频繁使用。</div>
     * <div class="warning">比例必须大于0。</div>
     * @param ratio 比例
     * @throws IllegalArgumentException 比例必须大于0
     */
    public void setRatio(float ratio) {
        if (ratio <= 0)
            throw new IllegalArgumentException("ratio must > 0");
        this.ratio = ratio;
        requestLayout();
    }

    public AmberPlaceView(Context context) {
        this(context, null);
    }

    @SuppressWarnings("unused")
    public AmberPlaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressWarnings("unused")
    public AmberPlaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // INVISIBLE rather than GONE keeps the view in layout so it still takes its measured
        // space. A view declared GONE stays GONE.
        if (getVisibility() == View.VISIBLE)
            setVisibility(INVISIBLE);
    }

    /**
     * Drawing is skipped entirely, so the view paints nothing even if made visible.
     */
    @Override
    @SuppressLint("MissingSuperCall")
    public void draw(Canvas canvas) {

    }

}
