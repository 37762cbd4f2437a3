package androidx.arch.utils.attr;

import android.content.Context;
import android.content.res.TypedArray;

/**
 * Reads values of the context's theme attributes.
 */
public final class AttrUtils {
    private AttrUtils() {
    }

    /** The attribute's dimension in pixels, or 0 when the theme lacks it. */
    public static int getAttrDimen(Context context, int attr) {
        TypedArray array = context.obtainStyledAttributes(new int[]{attr});
        try {
            return array.getDimensionPixelSize(0, 0);
        } finally {
            array.recycle();
        }
    }
}
