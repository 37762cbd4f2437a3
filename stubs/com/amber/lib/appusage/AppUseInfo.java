// Stand-in for the maker's com.amber.lib AppUseInfo (library not served): the app's first-run
// time, and the active-day reports. startWork stamps the first run and, once a day (days counted
// in the given time zone offset, the first day being 1), sends its first event name with the day;
// on the days set by setActiveReportController it also sends its second one. sendReferrer sends
// the installing store once.
package com.amber.lib.appusage;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.amber.lib.config.GlobalConfig;
import com.amber.lib.statistical.StatisticalManager;

import java.util.concurrent.TimeUnit;

public class AppUseInfo {

    private static final String PREFS = "amber_app_use";
    private static final String KEY_INSTALL_TIME = "install_time";
    private static final String KEY_LAST_ACTIVE_DAY = "last_active_day";
    private static final String KEY_REFERRER_SENT = "referrer_sent";
    /** Firebase and Facebook. */
    private static final int EVENT_TYPE = 4 | 8;

    private static final AppUseInfo INSTANCE = new AppUseInfo();

    private long zoneOffset;
    private int[] reportDays = new int[0];

    public static AppUseInfo getInstance() {
        return INSTANCE;
    }

    /** The first-run time in ms, 0 until startWork has run once. */
    public long getInstallTime() {
        Context context = GlobalConfig.getInstance().getGlobalContext();
        return context == null ? 0 : prefs(context).getLong(KEY_INSTALL_TIME, 0);
    }

    public void setDefaultZoneOffset(long offsetMillis) {
        this.zoneOffset = offsetMillis;
    }

    public void setActiveReportController(int[] days) {
        this.reportDays = days == null ? new int[0] : days.clone();
    }

    public void startWork(String[] eventNames) {
        Context context = GlobalConfig.getInstance().getGlobalContext();
        if (context == null) {
            return;
        }
        SharedPreferences prefs = prefs(context);
        long now = System.currentTimeMillis();
        long installTime = prefs.getLong(KEY_INSTALL_TIME, 0);
        if (installTime <= 0) {
            installTime = now;
            prefs.edit().putLong(KEY_INSTALL_TIME, installTime).apply();
        }
        long today = dayOf(now);
        if (prefs.getLong(KEY_LAST_ACTIVE_DAY, Long.MIN_VALUE) == today) {
            return;
        }
        prefs.edit().putLong(KEY_LAST_ACTIVE_DAY, today).apply();
        int day = (int) (today - dayOf(installTime)) + 1;
        Bundle params = new Bundle();
        params.putString("day", String.valueOf(day));
        if (eventNames != null && eventNames.length > 0) {
            StatisticalManager.getInstance().sendEvent(context, EVENT_TYPE, eventNames[0], params);
        }
        if (eventNames != null && eventNames.length > 1) {
            for (int reportDay : reportDays) {
                if (reportDay == day) {
                    StatisticalManager.getInstance().sendEvent(context, EVENT_TYPE, eventNames[1], params);
                    break;
                }
            }
        }
    }

    public void sendReferrer() {
        Context context = GlobalConfig.getInstance().getGlobalContext();
        if (context == null || prefs(context).getBoolean(KEY_REFERRER_SENT, false)) {
            return;
        }
        String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        Bundle params = new Bundle();
        params.putString("installer", installer == null ? "unknown" : installer);
        StatisticalManager.getInstance().sendEvent(context, EVENT_TYPE, "install_referrer", params);
        prefs(context).edit().putBoolean(KEY_REFERRER_SENT, true).apply();
    }

    private long dayOf(long timeMillis) {
        return Math.floorDiv(timeMillis + zoneOffset, TimeUnit.DAYS.toMillis(1));
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
