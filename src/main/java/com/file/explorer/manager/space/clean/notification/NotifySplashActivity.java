/*
 * Serves as a short splash that notification popups and the language picker route through on their
 * way to DashBoard. onCreate clears deep-link data for launches from recents. handleLaunch then
 * triggers a remote config fetch and logs the opened function and open source. It also builds a
 * DashBoard intent carrying the launch URI and extras, and posts a timeout that starts it after
 * splashDelay milliseconds. finish removes that pending timeout, so the DashBoard launch does not
 * run after the splash has closed.
 */
package com.file.explorer.manager.space.clean.notification;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.arch.router.annotation.Link;

import com.file.explorer.foundation.preference.PreferenceHelper;
import com.file.explorer.foundation.preference.PreferenceStore;
import com.file.explorer.foundation.utils.AnalyticsUtils;
import com.file.explorer.foundation.utils.FcmTopicUtils;
import com.file.explorer.manager.space.clean.FileMasterAppContext;
import com.file.explorer.manager.space.clean.R;
import com.file.explorer.manager.space.clean.home.DashBoard;
import com.file.explorer.manager.space.clean.remote.RemoteConfigManager;

import java.util.HashMap;
import java.util.Map;

@Link("/notify_splash")
public class NotifySplashActivity extends AppCompatActivity {

    public static final String SPLASH_TYPE_KEY = "splash_type";

    public static final int SPLASH_TYPE_NORMAL = 1;

    public static final int SPLASH_TYPE_PROMO = 2;

    public static final int SPLASH_TYPE_ALERT = 3;

    /**
     * Shared across instances: 600 ms between the splash showing and DashBoard starting.
     */
    public static long splashDelay = 600; //开屏超时时长，超时则直接启动
    public Handler handler;
    public Runnable timeoutRunnable;
    public Rect sourceBounds;
    public Intent targetIntent;
    public Intent dashboardIntent;
    public String fromSource;
    public int splashType;

    public NotifySplashActivity() {
        // Created in the constructor, so it posts to the looper of the thread that instantiates
        // the activity, normally the main thread.
        handler = new Handler();
        timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                // Skipped when the activity is already finishing, so a splash that was closed
                // early does not launch DashBoard.
                if ((dashboardIntent != null) && !isFinishing()) {
                    startActivity(dashboardIntent);
                    finish();
                }
            }
        };
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify_splash);
        if (getIntent() != null) {
            // 从最近任务启动时清除data
            if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
                // Without the data, a relaunch from recents is counted under "others" and does not
                // replay the earlier deep link.
                getIntent().setData(null);
            }
        }

        handleLaunch();
    }

    @Override
    public void finish() {
        super.finish();
        handler.removeCallbacks(timeoutRunnable);
    }

    private void handleLaunch() {
        RemoteConfigManager.getInstance().fetch();

        Intent notifyLaunchIntent = getIntent();
        splashType = notifyLaunchIntent.getIntExtra(SPLASH_TYPE_KEY, 0);
        sourceBounds = notifyLaunchIntent.getSourceBounds();
        Map<String, String> params = new HashMap<>();

        dashboardIntent = new Intent(this, DashBoard.class);

        Uri launchUri = notifyLaunchIntent.getData();
        if (launchUri != null) {
            trackFunctionClick(launchUri);
            dashboardIntent.setData(launchUri);
            fromSource = launchUri.getQueryParameter("from");
            // A URI without a from parameter and a launch with no URI both fall back to "others".
            if (fromSource == null) {
                fromSource = "others";
            }
        } else {
            fromSource = "others";
        }

        // Missing source bounds override any from value; ChargingImproverActivity sets an empty
        // Rect to avoid this.
        if (sourceBounds == null) {
            fromSource = "others";
        }

        params.put("from", fromSource);
        // Recorded as the string "true" or "false".
        params.put("alive_status", "" + FileMasterAppContext.isAdShown());
        AnalyticsUtils.logForegroundEvent(this, "opens_to_foreground", params);

        // NEW_TASK with CLEAR_TASK starts DashBoard in a fresh task, removing activities already
        // in that task, and putExtras copies every extra of the launch intent across.
        dashboardIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        dashboardIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        dashboardIntent.putExtras(notifyLaunchIntent);
        // 超时直接启动目标activity
        handler.postDelayed(timeoutRunnable, splashDelay);
        recordOpenSource(fromSource);
    }

    private void trackFunctionClick(Uri launchUri) {
        if (launchUri == null) {
            return;
        }
        String from = launchUri.getQueryParameter("from");
        String function = launchUri.getQueryParameter("function");
        // Both parameters must be non-empty, and an unrecognised function maps to an empty name
        // and is not logged; for example, from=charge with function=BATTERY logs "saver_click".
        if (TextUtils.isEmpty(function) || TextUtils.isEmpty(from)) {
            return;
        }
        String eventName;
        switch (function) {
            case "BOOST":
                eventName = "boost_click";
                break;
            case "CLEAN":
                eventName = "clean_click";
                break;
            case "BATTERY":
                eventName = "saver_click";
                break;
            case "CPUCOOL":
                eventName = "cooler_click";
                break;
            case "SECURITY":
                eventName = "security_click";
                break;
            default:
                eventName = "";
                break;
        }
        if (!TextUtils.isEmpty(eventName)) {
            AnalyticsUtils.logFunctionClick(this, eventName, "from", from);
        }
    }

    private void recordOpenSource(String fromSource) {
        boolean hasSentGA = false;
        PreferenceStore storeFM = PreferenceHelper.getStore("foundation");
        // Increments one of four counters in the "foundation" store, so "noticebar_dark" raises
        // open_app_noticebar from 4 to 5; any other source changes no counter and skips the topic
        // refresh.
        switch (fromSource) {
            case "icon":
                storeFM.put("open_app_icon", storeFM.getLong("open_app_icon", 0L) + 1L);
                hasSentGA = true;
                break;
            case "notice":
            case "notice_light":
            case "notice_dark":
            case "charge":
            case "uninstall":
                storeFM.put("open_app_popup", storeFM.getLong("open_app_popup", 0L) + 1L);
                hasSentGA = true;
                break;
            case "noticebar":
            case "noticebar_dark":
            case "noticebar_light":
                storeFM.put("open_app_noticebar", storeFM.getLong("open_app_noticebar", 0L) + 1L);
                hasSentGA = true;
                break;
            case "others":
                storeFM.put("open_app_others", storeFM.getLong("open_app_others", 0L) + 1L);
                hasSentGA = true;
                break;
        }
        if (hasSentGA) {
            FcmTopicUtils.updateUsageTopics();
        }
    }
}
