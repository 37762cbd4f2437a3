package androidx.arch.ui.drawables.builder;

import android.graphics.drawable.GradientDrawable;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

/**
 * 用代码构建形状图形。
 */
public final class ShapeDrawableBuilder {

    public int mShapeType = GradientDrawable.RECTANGLE;
    public int mSolidColor;
    public float mRadius;
    public int mStrokeWidth;
    public int mStrokeColor;

    private ShapeDrawableBuilder() {
    }

    @NonNull
    public static ShapeDrawableBuilder newBuilder() {
        return new ShapeDrawableBuilder();
    }

    /**
     * @param shapeType {@link GradientDrawable#RECTANGLE} 等形状。
     */
    public ShapeDrawableBuilder shapeType(int shapeType) {
        mShapeType = shapeType;
        return this;
    }

    public ShapeDrawableBuilder solidColor(@ColorInt int color) {
        mSolidColor = color;
        return this;
    }

    public ShapeDrawableBuilder radius(float radius) {
        mRadius = radius;
        return this;
    }

    public ShapeDrawableBuilder strokeWidth(int width) {
        mStrokeWidth = width;
        return this;
    }

    public ShapeDrawableBuilder strokeColor(@ColorInt int color) {
        mStrokeColor = color;
        return this;
    }

    @NonNull
    public GradientDrawable build() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(mShapeType);
        drawable.setColor(mSolidColor);
        drawable.setCornerRadius(mRadius);
        if (mStrokeWidth > 0) {
            drawable.setStroke(mStrokeWidth, mStrokeColor);
        }
        return drawable;
    }
}
