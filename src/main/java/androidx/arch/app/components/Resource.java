package androidx.arch.app.components;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * The app's resources, read through the application context.
 */
public final class Resource {
    private Resource() {
    }

    public static Resources getResource() {
        return AppContext.getApp().getResources();
    }

    public static String getString(int id) {
        return getResource().getString(id);
    }

    public static String getString(int id, Object... args) {
        return getResource().getString(id, args);
    }

    public static int getColor(int id) {
        return ContextCompat.getColor(AppContext.getApp(), id);
    }

    public static Drawable getDrawable(int id) {
        return ContextCompat.getDrawable(AppContext.getApp(), id);
    }
}
