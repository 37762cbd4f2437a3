package com.lanbelor.ads.analytics.impression;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

/**
 * Checks one view at the listener's interval and reports each change between visible (at least
 * the listener's percentage on screen) and not visible.
 */
@MainThread
public class AdViewableTracker {

    public interface ViewableListener {

        void onVisibilityChanged(@NonNull View view, boolean isVisible);

        int getTrackingIntervalMs();

        int getVisiblePercentage();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private View view;
    private ViewableListener listener;
    private boolean visible;

    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            if (view == null || listener == null) {
                return;
            }
            boolean nowVisible = ImpressionTracker.isVisible(view, listener.getVisiblePercentage());
            if (nowVisible != visible) {
                visible = nowVisible;
                listener.onVisibilityChanged(view, nowVisible);
            }
            handler.postDelayed(this, listener.getTrackingIntervalMs());
        }
    };

    public AdViewableTracker(@NonNull Context context) {
    }

    public void startTracking(@NonNull View view, @NonNull ViewableListener listener) {
        stopTracking();
        this.view = view;
        this.listener = listener;
        visible = false;
        handler.post(check);
    }

    public void stopTracking() {
        handler.removeCallbacks(check);
        visible = false;
        view = null;
        listener = null;
    }
}
