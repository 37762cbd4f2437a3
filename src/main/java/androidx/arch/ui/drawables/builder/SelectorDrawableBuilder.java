package androidx.arch.ui.drawables.builder;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

/**
 * 用代码构建状态选择图形。状态按添加的先后匹配，普通状态匹配所有状态，因此在 build 时放到最后。
 */
public final class SelectorDrawableBuilder {

    public final StateListDrawable mDrawable = new StateListDrawable();
    public Drawable mNormal;

    private SelectorDrawableBuilder() {
    }

    @NonNull
    public static SelectorDrawableBuilder newBuilder() {
        return new SelectorDrawableBuilder();
    }

    public SelectorDrawableBuilder addPressed(@ColorInt int color) {
        mDrawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(color));
        return this;
    }

    public SelectorDrawableBuilder addActivated(@ColorInt int color) {
        return addActivated(new ColorDrawable(color));
    }

    public SelectorDrawableBuilder addActivated(@NonNull Drawable drawable) {
        mDrawable.addState(new int[]{android.R.attr.state_activated}, drawable);
        return this;
    }

    public SelectorDrawableBuilder addNormal(@ColorInt int color) {
        mNormal = new ColorDrawable(color);
        return this;
    }

    @NonNull
    public StateListDrawable build() {
        if (mNormal != null) {
            mDrawable.addState(new int[]{}, mNormal);
        }
        return mDrawable;
    }
}
