package androidx.arch.ui.drawables.xml;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

/**
 * 图形构建的全局设置。
 */
public final class DrawableClient {

    /**
     * 替代水波纹图形的构建方法，为空时使用系统的水波纹。
     */
    @Nullable
    public static RippleFallback sRippleFallback;

    private DrawableClient() {
    }

    public static void setRippleFallback(@Nullable RippleFallback fallback) {
        sRippleFallback = fallback;
    }

    public interface RippleFallback {
        Drawable create(ColorStateList color, @Nullable Drawable background, @Nullable Drawable mask, Context context);
    }
}
