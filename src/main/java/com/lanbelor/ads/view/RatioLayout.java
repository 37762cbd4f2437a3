/*
 * FrameLayout that forces one side of its measured size from the other using a width-to-height
 * ratio, then lets FrameLayout measure its children within that size. Which side drives is chosen
 * on every measure pass from the parent's measure modes, falling back to the standard field. The
 * setters change the ratio or standard and request a new layout.
 */
package com.lanbelor.ads.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 比例布局，宽高按照比例计算
 * <p>直接作用于其子布局，子布局的宽高将会从father的宽高被计算</p>
 * 附加属性
 * <ul>
 *     <li>{@link #STANDARD_WIDTH}: 按照宽高来拉伸高<p>宽度模式可以使用 EXACTLY 或 AT_MOST</p></li>
 *     <li>{@link #STANDARD_HEIGHT}: 按照高宽来拉伸宽<p>高度模式可以使用 EXACTLY 或 AT_MOST</p></li>
 *      <p>这两个规则是在宽高模式相同或者都不为 EXACTLY 时生效</p>
 *     <li>ratio: 比例</li>
 *     <li>standard: 基准(默认为 STANDARD_WIDTH)</li>
 * </ul>
 *
 */
public class RatioLayout extends FrameLayout {

    /////////////////////////////// 常量 ///////////////////////////////
    public static final float DEFAULT_RATIO = 16 / 9f;
    public static final int STANDARD_WIDTH = 0;
    public static final int STANDARD_HEIGHT = 1;
    /////////////////////////////// 常量 ///////////////////////////////

    public float ratio = DEFAULT_RATIO;
    /**
     * Consulted when both modes match or neither side is EXACTLY. Any value other than the two
     * constants makes measuring throw.
     */
    public int standard = STANDARD_WIDTH;

    /**
     * 设置比例和基准参考值
     * @param standard {@link #STANDARD_WIDTH} 或 {@link #STANDARD_HEIGHT}
     * @param ratio 宽:高 = ratio
     */
    public final void setStandardAndRatio(int standard, float ratio) {
        this.standard = standard;
        this.ratio = ratio;
        requestLayout();
    }

    /**
     * 设置比例
     * @param ratio 宽:高 = ratio
     */
    public final void setRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    /**
     * 设置参考值
     * @param standard {@link #STANDARD_WIDTH} 或 {@link #STANDARD_HEIGHT}
     */
    public final void setStandard(int standard) {
        this.standard = standard;
        requestLayout();
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int standardMode;
        // Matching modes defer to the standard field. Otherwise an EXACTLY side drives, and if
        // neither is exact (for example AT_MOST against UNSPECIFIED) the standard field decides.
        if (widthMode == heightMode)
            standardMode = standard;
        else {
            if (widthMode == MeasureSpec.EXACTLY)
                standardMode = STANDARD_WIDTH;
            else if (heightMode == MeasureSpec.EXACTLY)
                standardMode = STANDARD_HEIGHT;
            else
                standardMode = standard;
        }

        switch (standardMode) {
            case STANDARD_WIDTH:
                // Width-driven: width 320 with the default 16/9 ratio gives height (int)(320 /
                // 1.777…) = 180.
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                        (int) (widthSize / ratio), MeasureSpec.EXACTLY);
                break;
            case STANDARD_HEIGHT:
                // Height-driven: height 90 with ratio 16/9 gives width (int)(90 × 1.777…) = 160.
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(
                        (int) (heightSize * ratio), MeasureSpec.EXACTLY);
                break;
            default:
                throw new UnsupportedOperationException();
        }

        // Only the derived spec is replaced with EXACTLY. The driving spec reaches FrameLayout
        // with its original mode.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public RatioLayout(@NonNull Context context) {
        this(context, null);
    }
    public RatioLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

}
