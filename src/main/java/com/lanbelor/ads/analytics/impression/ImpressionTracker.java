package com.lanbelor.ads.analytics.impression;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Watches views and records one impression per view once it has shown at least the listener's
 * percentage for at least its time; the view is then no longer tracked.
 */
@MainThread
public class ImpressionTracker {

    public static final long CHECK_INTERVAL_MS = 100;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<View, ImpressionListener> listeners = new LinkedHashMap<>();
    /** Since when each view has been visible enough; absent while it is not. */
    private final Map<View, Long> visibleSince = new LinkedHashMap<>();
    private boolean scheduled;

    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            scheduled = false;
            long now = SystemClock.uptimeMillis();
            for (View view : new ArrayList<>(listeners.keySet())) {
                ImpressionListener listener = listeners.get(view);
                if (listener == null) {
                    continue;
                }
                if (listener.isImpressionRecorded()) {
                    removeView(view);
                    continue;
                }
                if (!isVisible(view, listener.getImpressionMinPercentageViewed())) {
                    visibleSince.remove(view);
                    continue;
                }
                Long since = visibleSince.get(view);
                if (since == null) {
                    visibleSince.put(view, now);
                } else if (now - since >= listener.getImpressionMinTimeViewed()) {
                    listener.recordImpression(view);
                    listener.setImpressionRecorded();
                    removeView(view);
                }
            }
            schedule();
        }
    };

    public ImpressionTracker(@NonNull Context context) {
    }

    public void addView(@NonNull View view, @NonNull ImpressionListener listener) {
        listeners.put(view, listener);
        visibleSince.remove(view);
        schedule();
    }

    public void removeView(@NonNull View view) {
        listeners.remove(view);
        visibleSince.remove(view);
    }

    public void destroy() {
        listeners.clear();
        visibleSince.clear();
        handler.removeCallbacks(check);
        scheduled = false;
    }

    private void schedule() {
        if (!scheduled && !listeners.isEmpty()) {
            scheduled = true;
            handler.postDelayed(check, CHECK_INTERVAL_MS);
        }
    }

    /**
     * True when the view is attached, shown, and at least minPercent of its area is on screen.
     */
    public static boolean isVisible(@NonNull View view, int minPercent) {
        if (!view.isShown() || view.getWindowToken() == null) {
            return false;
        }
        long area = (long) view.getWidth() * view.getHeight();
        Rect rect = new Rect();
        if (area <= 0 || !view.getGlobalVisibleRect(rect)) {
            return false;
        }
        long visibleArea = (long) rect.width() * rect.height();
        return visibleArea * 100 >= minPercent * area;
    }
}
