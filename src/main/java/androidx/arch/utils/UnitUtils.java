package androidx.arch.utils;

import android.content.res.Resources;

/**
 * Unit conversions on the screen's density.
 */
public final class UnitUtils {
    private UnitUtils() {
    }

    public static int dp2px(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
