package com.file.explorer.foundation.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.arch.app.components.AppContextLike;

/**
 * Toasts from any thread, and starting other apps, web pages and checks on running services.
 */
public final class BrowserUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private BrowserUtils() {
    }

    public static void showText(CharSequence text) {
        MAIN.post(() -> Toast.makeText(AppContextLike.getAppContext(), text, Toast.LENGTH_SHORT).show());
    }

    public static void showToast(int resId) {
        showText(AppContextLike.getAppContext().getString(resId));
    }

    public static void showMessage(int resId) {
        showToast(resId);
    }

    public static void showError(String message) {
        showText(message);
    }

    /** Starts the launcher activity of packageName, if it has one. */
    public static void openApp(String packageName) {
        Context context = AppContextLike.getAppContext();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no browser on this device
        }
    }

    @SuppressWarnings("deprecation")
    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (info.service.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }

    /** True when no child of the window decor is a LinearLayout, so the content must be wrapped in one. */
    public static boolean shouldWrapContent(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof LinearLayout) {
                return false;
            }
        }
        return true;
    }
}
