// Stand-in for the maker's com.amber.lib ToolUtils (library not served): screen sizes and dp
// conversion. c, f and g are the library's own (minified) names as its callers write them.
package com.amber.lib.tools;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ToolUtils {

    /** dp to px, rounded. */
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int c(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int g(Context context) {
        return getScreenWidth(context);
    }

    /** Width the system bars take at the screen's sides: the real display width less the usable one. */
    public static int f(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return 0;
        }
        DisplayMetrics real = new DisplayMetrics();
        wm.getDefaultDisplay().getRealMetrics(real);
        DisplayMetrics usable = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(usable);
        return Math.max(0, real.widthPixels - usable.widthPixels);
    }
}
