/*
 * Static helpers, mostly built on the "foundation" and "app" preference stores, that decide when
 * notifications may appear, whether a user counts as a new install and which test groups they
 * join, plus thin wrappers around Android services, intents and drawables. On the notification
 * path, shouldShowNotification checks install age, the user's switches, the last show time, screen
 * and keyboard state through isInteractionBlocked, and a per-day count. updateNotifyShowCount and
 * getOneDayShowNotifyCount maintain that count. isNewInstallByVersion and
 * isNewInstallByInstallTime use the first-install version that recordInstallVersion stores, and
 * fall back to install timestamps only while it is unset.
 */
package com.file.explorer.foundation.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.amber.lib.appusage.AppUseInfo;
import com.amber.lib.statistical.firebase.FirebaseEvent;
import com.amber.lib.tools.AppUtil;
import com.file.explorer.foundation.R;
import com.file.explorer.foundation.preference.AbTestPrefs;
import com.file.explorer.foundation.preference.PreferenceHelper;
import com.file.explorer.foundation.preference.PreferenceStore;
import com.safedk.android.utils.Logger;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * Holds no state of its own; every method is static, and persistent values live in
 * PreferenceHelper stores and AbTestPrefs.
 */
public final class AppUtils2 {

    /**
     * Checks if the keyboard is likely visible based on the input method window's visible height
     */
    public static boolean isKeyboardVisible(Context context) {
        boolean visible = false;
        try {
            final InputMethodManager inputMethodManager = (InputMethodManager) context.getApplicationContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // The height getter is looked up by name through reflection; if the running platform
            // lacks it or refuses the call, the exception lands in the catch below and the
            // keyboard is reported hidden.
            final Method method = inputMethodManager.getClass().getMethod(
                    "getInputMethodWindowVisibleHeight");
            method.setAccessible(true);
            // A null return would fail on unboxing and is also caught, giving false.
            final int height = (Integer) method.invoke(inputMethodManager);
            // Only a height above 100 counts as visible: 0 or 100 gives false, 101 gives true.
            if (height > 100) {
                visible = true;
            } else {
                visible = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            visible = false;
        }
        return visible;
    }

    /**
     * whether need to show notification
     */
    public static boolean shouldShowNotification(Context context) {

        // The last show time and the daily count are read from the foundation store, while the
        // user's on/off switches below come from the separate app store.
        PreferenceStore prefs = PreferenceHelper.getStore("foundation");

        //不是新装用户 直接显示
        if (!isNewInstallByVersion(context)) {
            // Users whom isNewInstallByVersion treats as existing skip every later check,
            // including the switches, the hourly gap, the interaction check and the daily cap.
            return true;
        }
        //新装用户需要打开过首页才给显示
        if (!PreferenceHelper.getStore("app").getBoolean("first_open_home")) {
            return false;
        }

        if (!PreferenceHelper.getStore("app").getBoolean("notify_all", true)) {
            return false;
        }

        if (!PreferenceHelper.getStore("app").getBoolean("notify_switch_optimi_all", true)) {
            return false;
        }

        //时间在一个小时内不给提示
        if (System.currentTimeMillis() - prefs.getLongValue("notify_show_time")
                < TimeUnit.HOURS.toMillis(1)) {
            // Reached when less than an hour has passed since the stored show time, e.g. a show 59
            // minutes ago blocks, one 61 minutes ago does not.
            return false;
        }

        // A locked keyguard, a screen that is off or a visible keyboard each block showing.
        if (isInteractionBlocked(context)) {
            return false;
        }


        //首次打开app两个小时内不给通知
        if (isFirstOpenWithinTwoHours(context)) {
            // An unset first-open time reads as 0, which lies far more than two hours back, so it
            // does not block here. After this, the daily cap applies only when the last show was
            // today: a stored count of 4 still allows showing, and only 5 or more blocks.
            return false;

        }

        //一天内通知次数有上限
        return !isSameDay(prefs.getLong("notify_show_time"
                , 0)) || prefs.getLongValue("one_day_show_notify_count") <= 4;
    }

    /**
     * Compares calendar dates by formatting both times as year-month-day strings in the default
     * time zone, so 23:59 and 00:01 of the next day differ although only two minutes apart, while
     * 00:01 and 23:59 of the same day match.
     */
    public static boolean isSameDay(long lastTime) {
        Date date = new Date(lastTime);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        boolean isSameDay = simpleDateFormat.format(date).equals(simpleDateFormat.format(new Date()));
        return isSameDay;
    }

    public static boolean isToolbarNotifyEnabled() {
        final PreferenceStore prefs = PreferenceHelper.getStore("app");
        // All three switches must be on; each defaults to true, so with nothing stored the toolbar
        // notification counts as enabled.
        return prefs.getBoolean("notify_all", true)
                && prefs.getBoolean("notify_switch_toolbar", true)
                && prefs.getBoolean("notify_switch_toolbar_all",true);
    }

    public static boolean isWatchDevice(Context context) {
        // True only when the UI mode manager reports mode type 6.
        return 6 == ((UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE)).getCurrentModeType();
    }

    public static boolean shouldHideBatteryOrCpu(Context context) {
        //是否是新装用户 老用户不展示
        if (!isNewInstallByVersion(context)) {
            return false;
        }
        int state = PreferenceHelper.getStore("app").getInt(
                "remote_config_hide_bat_or_cpu",0);
        long stateChangeTime = PreferenceHelper.getStore("app").getLong(
                "remote_config_state_change_time",0);
        long appFirstInstallTime = AppUseInfo.getInstance().getInstallTime();
        // State 1 hides only for installs at or after the stored state-change time, e.g. install
        // time 5000 against change time 4000 hides, install time 3000 does not; state 2 hides for
        // every new install; 0, the default, and any other value show.
        if (state == 1) {
            return appFirstInstallTime >= stateChangeTime;
        }
        return state == 2;
    }

    /**
     * whether alive.
     */
    public static boolean isActivityAlive(Activity activity) {
        // A null activity counts as not alive, as does one that is destroyed or already finishing.
        return activity != null && !activity.isDestroyed() && !activity.isFinishing();
    }

    /**
     * whether is interaction blocked.
     */
    public static boolean isInteractionBlocked(Context context) {
        // Short-circuits in order: the keyguard first, then the screen, and only then the
        // reflective keyboard probe.
        return isKeyguardLocked2(context)
                || !isScreenOn2(context)
                || isKeyboardVisible(context);
    }

    /**
     * Cleans RAM at most once an hour.
     */
    public static void cleanRamIfNeeded(Context context) {
        // An unset timestamp reads as 0, so the first call always cleans.
        long lastCleanTime = PreferenceHelper.getStore("app").getLong(
                "ram_used_last_time", 0);
        long time = System.currentTimeMillis() - lastCleanTime;
        // 一小时清理一次
        if (time >= TimeUnit.HOURS.toMillis(1)) {
            // The timestamp is written only after cleanRam returns; if it throws, nothing is saved
            // and the next call tries again.
            AnalyticsUtils.cleanRam( context);
            //更新清理的时间戳
            PreferenceHelper.getStore("app").put(
                    "ram_used_last_time", System.currentTimeMillis());
        }
    }

    // 记录安装版本信息
    public static void recordInstallVersion(Context context) {
        PreferenceStore prefs = PreferenceHelper.getStore("foundation");

        // A null context returns without recording anything.
        if (context == null) {
            return;
        }
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            //是否是更新
            boolean isUpdate = packageInfo.firstInstallTime != packageInfo.lastUpdateTime;
            long versionCode = 0;
            // Above P the long version code is read; P and earlier use the int field.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                versionCode = packageInfo.getLongVersionCode();
            } else {
                versionCode = packageInfo.versionCode;
            }
            //记录首次安装的版本号
            long firstInstallVersion = prefs.getLong(
                    "install_app_version", 0);
            //记录真实首次安装的版本号
            long realFirstInstallVersion = prefs.getLong(
                    "real_install_app_version", 0);
            // The real first version is written only on an install that has never been updated, so
            // it stays 0 for users who first reach this code after an update.
            if (realFirstInstallVersion <= 0 && !isUpdate) {
                prefs.put("real_install_app_version", versionCode);
            }
            // With nothing stored yet, an updated install records one below the current code as
            // its first version, e.g. current 150 stores 149, while a fresh install stores 150
            // itself.
            if (firstInstallVersion <= 0) {
                prefs.put("install_app_version",
                        isUpdate ? versionCode - 1 : versionCode);
            }

            long lastVersion = prefs.getLong("last_app_version", 0);
            // last_app_version holds the version seen on the previous call and is rewritten only
            // when the running version differs.
            if (lastVersion != versionCode) {
                prefs.put("last_app_version", versionCode);
                if (isUpdate) {
                    //如果last version 的值为0 证明是从来没有记录过
                    Map<String, String> valueMap = new HashMap<>(2);
                    if (lastVersion <= 0) {
                        // With no earlier record, the previous version is taken as ten below the
                        // current one, e.g. 150 gives 140.
                        lastVersion = versionCode - 10;
                    }
                    valueMap.put("previous_version", String.valueOf(lastVersion));

                    // 记录到了真实首次安装版本号时 一并记录
                    long realVersion =
                            prefs.getLong("real_install_app_version", 0);
                    if (realVersion > 0) {
                        valueMap.put("first_version", String.valueOf(realFirstInstallVersion));
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the app's own package cannot be found, nothing further is written and the values
            // already stored stay as they were.
            e.printStackTrace();
        }
    }

    /**
     * Reads notify_show_time but never writes it, so whether the count restarts depends only on
     * the date of that stored time: same day adds one, e.g. 3 becomes 4, any other day resets to
     * 1.
     */
    public static void updateNotifyShowCount(Context context) {
        PreferenceStore prefs = PreferenceHelper.getStore("foundation");

        boolean sameDay = isSameDay(getNotifyShowTime());

        if (sameDay) {
            prefs.put("one_day_show_notify_count", getOneDayShowNotifyCount(context) + 1);
        } else {
            prefs.put("one_day_show_notify_count", 1);
        }
    }

    public static void highlightText(TextView textView, String sourceText, String middleText,
                                     String colorText) {
        // Only the first occurrence of middleText is colored, e.g. source "Free 3 GB" with middle
        // "3 GB" spans indexes 5 to 9.
        int colorStartIndex = sourceText.indexOf(middleText);
        int colorStopIndex = colorStartIndex + middleText.length();
        // Returns without touching the view when middleText is absent, or when it is empty, since
        // indexOf then gives 0 and the end index is 0.
        if (colorStopIndex == 0 || colorStartIndex == -1) {
            return;
        }
        SpannableStringBuilder spannableString = new SpannableStringBuilder(
                sourceText);
        // colorText must be a form Color.parseColor accepts, otherwise it throws
        // IllegalArgumentException.
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
                Color.parseColor(colorText));
        // Exclusive-inclusive means text later inserted right after the colored part also takes
        // the color.
        spannableString.setSpan(foregroundColorSpan, colorStartIndex, colorStopIndex,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        textView.setText(spannableString);
    }

    /**
     * pendingIntent 添加属性
     */
    public static int adjustPendingIntentFlags(int flag) {
        // On API 31 and later, each of the four listed inputs is swapped for a fixed combined
        // value; any other input, including a combination of these flags, passes through
        // unchanged, and earlier releases always get the input back as is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            switch (flag) {
                case 0:
                    flag = 67108864;
                    break;
                case PendingIntent.FLAG_UPDATE_CURRENT:
                    flag = 201326592;
                    break;
                case PendingIntent.FLAG_CANCEL_CURRENT:
                    flag = 335544320;
                    break;
                case PendingIntent.FLAG_ONE_SHOT:
                    flag = 1140850688;
                    break;
                default:
                    break;
            }
        }
        return flag;
    }

    /**
     * 上报 远程配置属性参数
     */
    public static void logRemoteProperty() {
        // Reads the same state that shouldHideBatteryOrCpu uses, defaulting to 0, and hands it
        // over as a string, e.g. "0", under the key saver_cooler_state.
        int state = PreferenceHelper.getStore("app").getInt(
                "remote_config_hide_bat_or_cpu",0);
        FirebaseEvent.y().D("saver_cooler_state", String.valueOf(state));
    }

    /**
     * Performs three separate one-time steps, each skipped once its AbTestPrefs check reports it
     * done: the new-or-old user group, the FCM test group and the topic experiment.
     */
    public static void assignAbTestGroup(Context context) {
        // 新老用户实验测试
        int oldNewState = AbTestPrefs.getUserGroup(context);
        // A negative value means no group has been assigned yet; the drawn group 0, 1 or 2 is
        // stored and logged as A, B or C, e.g. 1 is logged as B, together with whether
        // isFirstInstall calls this a new or old user.
        if (oldNewState < 0) {
            Map<String, String> values = new HashMap<>();
            int group = new Random().nextInt(3);
            AbTestPrefs.setUserGroup(context, group);
            String groupTag = null;
            if (group == 0) {
                groupTag = "A";
            } else if (group == 1) {
                groupTag = "B";
            } else if (group == 2) {
                groupTag = "C";
            }
            String who = isFirstInstall(context) ? "new_users" : "old_users";
            values.put("group", groupTag);
            values.put("who", who);
            AnalyticsUtils.logEventWithParams(context,"new_and_old_users_first_open", values);
        }

        // FCM 分组测试
        boolean fcmTest = AbTestPrefs.isFcmTestGrouped(context);
        if (!fcmTest) {
            // 分组测试
            int group = new Random().nextInt(3);
            String groupTag = null;
            if (group == 0) {
                groupTag = "A";
            } else if (group == 1) {
                groupTag = "B";
            } else if (group == 2) {
                groupTag = "C";
            }
            boolean isSettingGroupSuccess = AbTestPrefs.setFcmTestGrouped(context, true);
            if (isSettingGroupSuccess) {
                // 上报分组的 record
                AnalyticsUtils.logEvent(context,"FCM_test_ABC_Test_" + groupTag);
            }
        }

        // 分组未写入成功时再试一次
        if (!AbTestPrefs.isFcmTestGrouped(context)) {
            // A fresh group is drawn on the retry, so it may log a different letter than the first
            // attempt drew.
            int group = new Random().nextInt(3);
            String groupTag = null;
            if (group == 0) {
                groupTag = "A";
            } else if (group == 1) {
                groupTag = "B";
            } else if (group == 2) {
                groupTag = "C";
            }
            if (AbTestPrefs.setFcmTestGrouped(context, true)) {
                AnalyticsUtils.logEvent(context,"FCM_test_ABC_Test_" + groupTag);
            }
        }

        // FCM Topic 实验分组
        if (!AbTestPrefs.isTopicExperimentDone(context)) {
            // Two independent draws pick one of two topics with prefix exp_1_ and one of four with
            // prefix exp_2_; the done flag is set only after both subscribe calls, so an exception
            // from either leaves it unset for a later call.
            int group = new Random().nextInt(2);
            String groupTag = null;
            if (group == 0) {
                groupTag = "A";
            } else if (group == 1) {
                groupTag = "B";
            }
            if (!TextUtils.isEmpty(groupTag)) {
                FcmTopicUtils.subscribeTopic("exp_1_" + groupTag);
            }
            int group2 = new Random().nextInt(4);
            groupTag = null;
            if (group2 == 0) {
                groupTag = "A";
            } else if (group2 == 1) {
                groupTag = "B";
            } else if (group2 == 2) {
                groupTag = "C";
            } else if (group2 == 3) {
                groupTag = "D";

            }
            if (!TextUtils.isEmpty(groupTag)) {
                FcmTopicUtils.subscribeTopic("exp_2_" + groupTag);
            }
            AbTestPrefs.setTopicExperimentDone(context, true);
        }
    }

    public static void reportUserGroup(Context context){
        String groupTag = null;
        // The checks run in the order A, B, C and the first match wins; nothing is reported when
        // none matches.
        if (AbTestPrefs.isGroupA(context)) {
            groupTag = "A";
        } else if (AbTestPrefs.isGroupB(context)) {
            groupTag = "B";
        } else if (AbTestPrefs.isGroupC(context)) {
            groupTag = "C";
        }
        if (!TextUtils.isEmpty(groupTag)) {
            FirebaseEvent.y().D("User_Group",groupTag);
        }
    }

    public static void reportNotificationSettings(Context context){
        // Builds a 15-character string of 1s and 0s, one per switch in the order below, with unset
        // switches counted as 1; e.g. turning off only notify_boost gives 110111111111111. Each
        // position identifies its switch, so reordering these lines changes what every later
        // position means.
        StringBuilder s = new StringBuilder();
        final PreferenceStore prefs = PreferenceHelper.getStore("app");
        s.append(prefs.getBoolean("notify_all",true) ? "1" : "0");
        s.append(prefs.getBoolean("notify_switch_optimi_all",true) ? "1" : "0");
        s.append(prefs.getBoolean("notify_boost",true) ? "1" : "0");
        s.append(prefs.getBoolean("notify_clean",true) ? "1" : "0");
        s.append(prefs.getBoolean("notify_reminder",true) ? "1" : "0");
        s.append(prefs.getBoolean("notify_battery",true) ? "1" : "0");
        s.append(prefs.getBoolean("notify_charging",true) ? "1" : "0");
        s.append(prefs.getBoolean("notify_switch_analysis_all",true) ? "1" : "0");
        s.append(prefs.getBoolean("notify_uninstall",true) ? "1" : "0");
        s.append(prefs.getBoolean("notify_switch_toolbar_all",true) ? "1" : "0");
        s.append(prefs.getBoolean("notify_switch_toolbar",true) ? "1" : "0");
        s.append(prefs.getBoolean("notify_switch_ftp_all", true) ? "1" : "0");
        s.append(prefs.getBoolean("notification_receive_switch",true) ? "1" : "0");
        s.append(prefs.getBoolean("notification_transfer_switch",true) ? "1" : "0");
        s.append(prefs.getBoolean("notification_ongoing_switch",true) ? "1" : "0");
        FirebaseEvent.y().D("notification_setting",s.toString());
    }

    public static boolean isFirstOpenWithinTwoHours(Context context) {
        long firstOpenTime = PreferenceHelper.getStore("app").getLong("first_open_time", 0);
        // Inclusive at exactly two hours. An unset first_open_time reads as 0 and gives false,
        // while a clock set earlier than the stored time makes the difference negative and gives
        // true.
        return System.currentTimeMillis() - firstOpenTime <= TimeUnit.HOURS.toMillis(2);
    }


    public static boolean hasSystemFeature2(Context context, String featureName) {
        return context.getPackageManager().hasSystemFeature(featureName);
    }

    public static boolean isAndroidMOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isAndroidNOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    public static boolean isAndroidPOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    public static boolean hasWifi(Context context) {
        return hasSystemFeature2(context, PackageManager.FEATURE_WIFI);
    }

    public static boolean isScreenOn2(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm.isScreenOn();
    }

    public static boolean isKeyguardLocked2(Context context) {
        KeyguardManager keyguardManager = (KeyguardManager) context
                .getSystemService(Context.KEYGUARD_SERVICE);
        return keyguardManager.isKeyguardLocked();
    }

    /**
     * Checks if the device is currently connected to any network type.
     */
    public static boolean isNetworkConnected(Context context) {
        boolean flag = false;
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(cm==null) {
            return false;
        }

        NetworkInfo ni = cm.getActiveNetworkInfo();
        // Connecting also counts, so this can return true before traffic can flow; no active
        // network gives false.
        if(ni!= null && ni.isConnectedOrConnecting()) {
            flag = true;
        }
        return flag;
    }




    public static long getNotifyShowTime() {
        PreferenceStore prefs = PreferenceHelper.getStore("foundation");
        // Returns 0 when no show time has been stored.
        return prefs.getLong("notify_show_time", 0);
    }

    public static int getOneDayShowNotifyCount(Context context) {
        PreferenceStore prefs = PreferenceHelper.getStore("foundation");
        long preTime = getNotifyShowTime();
        boolean sameDay = isSameDay(preTime);
        // On a different day this returns 0 without clearing the stored count;
        // updateNotifyShowCount then restarts it at 1.
        if (sameDay) {
            return prefs.getInt("one_day_show_notify_count", 0);
        } else {
            return 0;
        }
    }


    /**
     * Gets the memory used by the current process, using memoryInfo.getTotalPss(), in bytes.
     */
    public static long getProcessMemoryBytes(Context context) {
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        // getTotalPss reports kilobytes, so the multiplication, done in long arithmetic, yields
        // bytes without int overflow; e.g. 51200 kB gives 52428800 bytes.
        return am.getProcessMemoryInfo(new int[] { android.os.Process.myPid() })[0].getTotalPss() * 1024L;
    }

    public static String getThemeName(Context context) {
        return isDarkMode(context) ? "dark" : "light";
    }

    public static boolean isDarkMode(Context context) {
        // Masks uiMode down to its night bits, and only night-yes counts, so an undefined night
        // mode gives light in getThemeName.
        return (context.getApplicationContext().getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    public static long getInstallTime2(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            return packageInfo.firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // A failed package lookup gives 0.
        return 0;
    }

    public static boolean isNewInstallByVersion(Context context) {
        // A null context counts as a new install.
        if (context == null) {
            return true;
        }
        long version = PreferenceHelper.getStore("foundation").getLong(
                "real_install_app_version", 0);
        // A stored real first version decides on its own: 146 or above means new, e.g. 145 means
        // an existing user.
        if (version > 0) {
            // 能够获取到首次安装版本号 如果版本号比146小 就是老用户
            return version >= 146;
        }

        // 获取应用第一次安装时间
        long installTime = AppUseInfo.getInstance().getInstallTime();
        // A non-positive time from AppUseInfo falls back to the package manager's first install
        // time.
        if (installTime <= 0) {
            installTime = getInstallTime2(context);
        }
        // Only a negative time returns false here; 0 goes on to the cutoff test, which it fails.
        // The cutoff is compared in seconds, hence the division by 1000.
        if (installTime < 0) {
            return false;
        }
        // 安装时间在该时间点之后的是新用户，之前的是老用户
        return installTime / 1000 > 1645200000;
    }

    /**
     * Same shape as isNewInstallByVersion, with version threshold 152 and a later numeric cutoff,
     * but it skips AppUseInfo and reads only the package's first install time, which the local
     * lastUpdate holds.
     */
    public static boolean isNewInstallByInstallTime(Context context) {
        if (context == null) {
            return true;
        }
        final long version = PreferenceHelper.getStore("foundation").getLong(
                "real_install_app_version", 0);
        if (version > 0) {
            // 能够获取到首次安装版本号 如果版本号比152小 就是老用户
            return version >= 152;
        }
        final long lastUpdate = getInstallTime2(context);
        if (lastUpdate < 0) {
            return false;
        }
        return lastUpdate / 1000 > 1651075200;
    }

    public static boolean isFirstInstall(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            // Equal first-install and last-update times mean the package was never updated; a
            // failed lookup counts as not a first install.
            return packageInfo.firstInstallTime == packageInfo.lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void sendFeedbackEmail(Context context, float state, boolean passCheck) {
        try {
            // The subject puts the value of AppUtil.a(context) before two spaces and the word
            // Feedback, and the recipient comes from the feedback_email string resource.
            final String appName = AppUtil.a(context);
            final String emailSubject = appName + "  Feedback";
            final Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setType("text/html")
                    .setData(Uri.parse("mailto:"))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    .putExtra(Intent.EXTRA_EMAIL,
                            new String[] { context.getString(R.string.feedback_email) })
                    .putExtra(Intent.EXTRA_SUBJECT, emailSubject);
            // The debug text uses <br/> line breaks; it is sent raw when
            // SystemUtils.useRawFeedbackText says so, and otherwise converted from HTML into
            // styled text.
            final String debugInfo = DebugInfoBuilder.buildDebugInfo(
                    context, state, passCheck, "<br/>");
            if (SystemUtils.useRawFeedbackText(context)) {
                intent.putExtra(Intent.EXTRA_TEXT, debugInfo);
            } else {
                intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(debugInfo));
            }
            // Starts only when some activity resolves the intent; every exception, including one
            // from startActivity, is swallowed, so any failure is silent.
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                startActivitySafely(context, intent);
            }
        } catch (Exception e) {
            // Ignore
        }
    }


    public static Bitmap getBitmapFromDrawable(Context context, @DrawableRes int drawableId) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);

        // Bitmap drawables hand back their existing bitmap rather than a copy made here.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        } else if (drawable instanceof VectorDrawable || drawable instanceof VectorDrawableCompat) {
            // Vector drawables are drawn onto a new ARGB_8888 bitmap at their intrinsic size in
            // pixels, e.g. a vector reporting 48 by 48 gives a 48 by 48 bitmap.
            Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);

            return bitmap;
        } else {
            // Any other type, including a null result when the resource is missing, throws here.
            throw new IllegalArgumentException("unsupported drawable type");
        }
    }

    public static void openAppStore(Context context) {
        openStoreListing(context, context.getPackageName());
    }

    public static void openStoreListing(Context context, String appPackageName) {
        String market = "com.android.vending";

        // startActivitySafely does not catch, so when no store app handles the market intent its
        // exception falls through to the browser fallback below, and a failure there is ignored.
        try {
            startActivitySafely(context, new Intent(Intent.ACTION_VIEW)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    .setData(Uri.parse("market://details?id=" + appPackageName))
                    .setPackage(market));
        } catch (Exception e1) {
            // Apps not found in apps store
            try {
                startActivitySafely(context, new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            } catch (Exception e2) {
                // Apps not found in browser
            }
        }
    }

    public static boolean hasActivityForIntent(Context context,  Intent intent) {
        PackageManager pm = context.getPackageManager();
        // Only activities that match the default category count.
        List<ResolveInfo> resolvers = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolvers.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    public static String getSimCountryIso2(Context context) {
        TelephonyManager tm = (TelephonyManager)context.
                getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getSimCountryIso();
    }

    public static String formatDateYyyyyMmDd(long timeMillis) {
        // Uses the default locale and time zone and yields eight digits, year, month and day, with
        // no separators.
        SimpleDateFormat targetFormat = new SimpleDateFormat("yyyyMMdd");
        return targetFormat.format(timeMillis);
    }

    public static boolean isInRange(float value) {
        // Both ends are inclusive: 25 and 70 pass, 24.9 and 70.1 do not.
        return value >= 25f && value <= 70f;
    }

    public static void startActivitySafely(Context context, Intent intent) {
        // Logs a fixed marker before every call; only a null intent is filtered out, and any
        // exception from startActivity, such as when no activity matches, propagates to the
        // caller.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    /** The app sells no ad removal, so no user is ad-free. */
    public static boolean isAdFree(Context context) {
        // The result ignores the context and every stored value.
        return false;
    }
}
