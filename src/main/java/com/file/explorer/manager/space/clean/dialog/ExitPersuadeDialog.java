/*
 * Chooses and shows a dialog that urges the user to run one of the app's tools instead of leaving.
 * The caller first calls the static getDialogType, which picks a tool type from network state, a
 * once-per-day flag and the last run times in the "app" preference store, and then builds the
 * dialog with that type. On creation, initViews fills in the icon, a message with a live figure
 * highlighted (cache size, memory use, battery level, CPU temperature or days since a scan) and
 * the button labels. The action button routes to the chosen tool, and the cancel button finishes
 * the hosting activity.
 */
package com.file.explorer.manager.space.clean.dialog;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.arch.app.components.AppContextLike;
import androidx.arch.app.components.Resource;
import androidx.arch.router.service.PathLinker;
import androidx.arch.router.service.Router;
import androidx.arch.util.file.FileUtil;

import com.file.explorer.foundation.base.BaseDialog;
import com.file.explorer.foundation.preference.PreferenceHelper;
import com.file.explorer.foundation.preference.PreferenceStore;
import com.file.explorer.foundation.utils.AnalyticsUtils;
import com.file.explorer.foundation.utils.AppUtils2;
import com.file.explorer.manager.space.clean.R;
import com.file.explorer.manager.space.clean.home.NotificationPolicy;
import com.file.explorer.manager.space.clean.task.BatteryReader;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class ExitPersuadeDialog extends BaseDialog {

    /**
     * These type codes are also sent as the "_id" extra with each route in navigateToAction.
     */
    public static final int TYPE_CLEAN = 0;
    public static final int TYPE_BOOST = 1;
    public static final int TYPE_SECURITY = 2;
    public static final int TYPE_BATTERY = 3;
    public static final int TYPE_CPU = 4;
    public static final int TYPE_NONE = 5;

    public final Context context;
    public final int type;
    /**
     * Both are set in initViews and stay null for a type that has no case there, such as
     * TYPE_NONE.
     */
    public String actionText;
    public SpannableStringBuilder message;

    public ExitPersuadeDialog(@NonNull Context context, int type) {
        super(context);
        this.context = context;
        this.type = type;
    }

    /**
     * Returns TYPE_NONE without touching preferences when there is no network. Otherwise the
     * date-suffixed key allows only one non-NONE result per calendar day, and that key is written
     * as soon as a type is picked, before any dialog is shown.
     */
    public static int getDialogType(Context context) {

        if (!AppUtils2.isNetworkConnected(context)) {
            return TYPE_NONE;
        }

        long currentTime = System.currentTimeMillis();
        String todayKey = "last_exit_dialog_show_time" + AppUtils2.formatDateYyyyyMmDd(currentTime);
        boolean shownToday = PreferenceHelper.getStore("app").getBoolean(todayKey, false);
        if (shownToday) {
            return TYPE_NONE;
        }

        boolean isFoldLoadSuccess = AppUtils2.shouldHideBatteryOrCpu(context);

        long lastCleanTime = PreferenceHelper.getStore("app").getLong("last_clean_time");
        // Cleaning is offered first unless it ran within the last 30 minutes
        int toolType = TYPE_CLEAN;
        // When cleaning ran within 30 minutes, the fallback order is battery, security, CPU, then
        // boost, each skipped if it ran recently; battery and CPU are also skipped when
        // isFoldLoadSuccess is true. Example: clean 10 minutes ago, battery 2 hours ago and the
        // flag false gives TYPE_BATTERY, while clean 40 minutes ago gives TYPE_CLEAN whatever the
        // other times are.
        if (currentTime - lastCleanTime <= 1800000L) {
            long lastBatteryTime = PreferenceHelper.getStore("app").getLong("last_battery_time");
            if (currentTime - lastBatteryTime > 1800000L && !isFoldLoadSuccess) {
                toolType = TYPE_BATTERY;
            } else {
                long lastSecurityTime = PreferenceHelper.getStore("app").getLong("last_security_time");
                // Security uses a calendar-day test instead of the 30-minute window, so it is
                // offered unless its last run falls within today.
                if (isBeforeYesterday(lastSecurityTime)) {
                    toolType = TYPE_SECURITY;
                } else {
                    long lastCpuTime = PreferenceHelper.getStore("app").getLong("last_cpu_time");
                    if (currentTime - lastCpuTime > 1800000L && !isFoldLoadSuccess) {
                        toolType = TYPE_CPU;
                    } else {
                        long lastBoostTime = PreferenceHelper.getStore("app").getLong("last_boost_time");
                        if (currentTime - lastBoostTime > 1800000L) {
                            toolType = TYPE_BOOST;
                        } else {
                            toolType = TYPE_NONE;
                        }
                    }
                }
            }
        }

        // Only non-NONE results are recorded, so a day on which every tool was used recently still
        // allows another check later that day.
        if (toolType != TYPE_NONE) {
            PreferenceHelper.getStore("app").put(todayKey, true);
        }
        return toolType;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_exit);

        initViews();

        AnalyticsUtils.logEvent(context, "exit_persuade_show");
    }

    private void navigateToAction() {

        // Dismisses before routing; TYPE_NONE has no case, so for it the dialog only closes.
        dismiss();
        switch (type) {
            case TYPE_CLEAN:
                Router.link("/clean")
                        .with("from", "exit_dialog")
                        .with("to_result_type", "inapp")
                        .with("function", "CLEAN")
                        .with("_id", TYPE_CLEAN)
                        .go(context);
                break;
            // Boost, battery and CPU all open "/toolkit_master" and are told apart only by the
            // title and "function" extras.
            case TYPE_BOOST:
                ((PathLinker.AppLink) Router.link("/toolkit_master")
                        .with("title", Resource.getString(R.string.app_card_phone_boost))
                        .with("from", "exit_dialog")
                        .with("to_result_type", "inapp")
                        .with("function", "BOOST")
                        .with("_id", TYPE_BOOST))
                        .go(context);
                break;
            case TYPE_SECURITY:
                Router.link("/security")
                        .with("from", "exit_dialog")
                        .with("to_result_type", "inapp")
                        .with("_id", TYPE_SECURITY)
                        .with("function", "SECURITY")
                        .go(context);
                break;
            case TYPE_BATTERY:
                ((PathLinker.AppLink) Router.link("/toolkit_master")
                        .with("title", Resource.getString(R.string.app_card_battery_saver))
                        .with("to_result_type", "inapp")
                        .with("from", "exit_dialog")
                        .with("_id", TYPE_BATTERY)
                        .with("function", "BATTERY"))
                        .go(context);
                break;
            case TYPE_CPU:
                ((PathLinker.AppLink) Router.link("/toolkit_master")
                        .with("title", Resource.getString(R.string.app_card_cpu_cooler))
                        .with("to_result_type", "inapp")
                        .with("from", "exit_dialog")
                        .with("_id", TYPE_CPU)
                        .with("function", "CPUCOOL"))
                        .go(context);
                break;
        }
    }

    /**
     * Styles only the first match of target, and returns the text unstyled if target is absent.
     * Example: text "Free 12 MB now" with target "12 MB" gives start 5 and spans covering
     * characters 5 to 10.
     */
    private SpannableStringBuilder highlightText(String text, String target) {
        SpannableStringBuilder str = new SpannableStringBuilder(text);
        int start = text.indexOf(target);
        if (start >= 0) {
            str.setSpan(new TypefaceSpan("inter_medium"), start, start + target.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            str.setSpan(new ForegroundColorSpan(Color.parseColor("#E85454")), start, start + target.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return str;
    }

    /**
     * Computes the used share of total RAM from ActivityManager.MemoryInfo, truncated to a whole
     * percent; 4 GB total with 1 GB available gives 75.
     */
    private int getMemoryUsagePercent() {
        ActivityManager am = (ActivityManager) AppContextLike.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(memInfo);
        long total = memInfo.totalMem;
        long available = memInfo.availMem;
        long used = total - available;
        return (int) ((float) used / total * 100);
    }

    /**
     * Counts days since the last security scan, or since first open when no scan is stored (the -1
     * default). toDays truncates, so 47 hours counts as 1 day and anything under 24 hours as 0.
     */
    private int getSecurityDays() {
        PreferenceStore store = PreferenceHelper.getStore("security");
        long currentTime = System.currentTimeMillis();
        long lastScanTime = store.getLong("security_scan", -1);
        if (lastScanTime < 0) {
            long firstOpenTime = PreferenceHelper.getStore("app").getLong("first_open_time");
            return (int) TimeUnit.MILLISECONDS.toDays(currentTime - firstOpenTime);
        } else {
            return (int) TimeUnit.MILLISECONDS.toDays(currentTime - lastScanTime);
        }
    }

    /**
     * Must run after setContentView, because it looks up views in dialog_exit. Each case sets the
     * icon, message and action label, and uses a fixed message instead of a highlighted figure
     * when the live value is missing or too small.
     */
    private void initViews() {

        ImageView icon = findViewById(R.id.dialog_exit_icon);
        TextView messageText = findViewById(R.id.dialog_exit_message);
        TextView cancel = findViewById(R.id.dialog_exit_cancel_button);
        TextView action = findViewById(R.id.dialog_exit_action_button);

        switch (type) {
            case TYPE_CLEAN:
                icon.setImageResource(R.mipmap.ic_dialog_exit_clean);
                long cachedSize = PreferenceHelper.getStore("clean").getLong("clean_cache_size");
                if (cachedSize <= 0) {
                    message = new SpannableStringBuilder(context.getString(R.string.dialog_exit_clean_message_zero));
                } else {
                    String size = FileUtil.formatFileSize(cachedSize);
                    message = highlightText(context.getString(R.string.dialog_exit_clean_message, size), size);
                }
                actionText = context.getString(R.string.dialog_clean_action);
                break;
            case TYPE_BOOST:
                icon.setImageResource(R.mipmap.ic_dialog_exit_boost);
                int percent = getMemoryUsagePercent();
                // Below 10 percent, the low-usage message is shown instead of the figure.
                if (percent < 10) {
                    message = new SpannableStringBuilder(context.getString(R.string.dialog_exit_boost_message_low));
                } else {
                    String percentStr = percent + "%";
                    message = highlightText(context.getString(R.string.dialog_exit_boost_message, percentStr), percentStr);
                }
                actionText = context.getString(R.string.dialog_boost_action);
                break;
            case TYPE_BATTERY:
                icon.setImageResource(R.mipmap.ic_dialog_exit_battery);
                int level = BatteryReader.getBatteryLevel(context);
                if (level <= 0) {
                    message = new SpannableStringBuilder(context.getString(R.string.dialog_exit_battery_message_zero));
                } else {
                    String levelStr = String.valueOf(level);
                    message = highlightText(context.getString(R.string.dialog_exit_battery_message, levelStr), levelStr);
                }
                actionText = context.getString(R.string.dialog_battery_action);
                break;
            case TYPE_CPU:
                icon.setImageResource(R.mipmap.ic_dialog_exit_cpu);
                // The cast to int drops the fraction before the value is stored as a float, so
                // 41.7 becomes 41.0 and the temperature shows as a whole number.
                float temp = (int) NotificationPolicy.getInstance().getCpuTemperature();
                if (!AppUtils2.isInRange(temp)) {
                    message = new SpannableStringBuilder(context.getString(R.string.dialog_exit_cpu_message_zero));
                } else {
                    String tempStr = NotificationPolicy.getInstance().formatTemperature(temp);
                    message = highlightText(context.getString(R.string.dialog_exit_cpu_message, tempStr), tempStr);
                }
                actionText = context.getString(R.string.dialog_cpu_action);
                break;
            case TYPE_SECURITY:
                icon.setImageResource(R.mipmap.ic_dialog_exit_security);
                long days = getSecurityDays();
                // Zero days, meaning a scan or first open within the last 24 hours, shows the
                // first-scan message.
                if (days <= 0) {
                    message = new SpannableStringBuilder(context.getString(R.string.dialog_exit_security_message_first));
                } else {
                    // Exactly 1 takes the singular unit, as in "1" plus unit_day, while 3 uses
                    // unit_days.
                    String daysStr = days + " " + (days == 1 ? context.getString(R.string.unit_day) : context.getString(R.string.unit_days));
                    message = highlightText(context.getString(R.string.dialog_exit_security_message, daysStr), daysStr);
                }
                actionText = context.getString(R.string.dialog_exit_security_action);
                break;
        }

        cancel.setText(R.string.dialog_exit_exit_action);
        action.setText(actionText);
        messageText.setText(message);

        // Cancel logs status false and then finishes the activity, so context must be an Activity
        // for the cast to succeed.
        cancel.setOnClickListener(v -> {
            Map<String, String> params = new HashMap<>();
            params.put("from", "exit");
            params.put("status", String.valueOf(false));
            AnalyticsUtils.logEvent(context, "persuade_click", params);
            if (context != null) {
                ((Activity) context).finish();
            }
        });

        // The action click routes first and logs status true afterwards.
        action.setOnClickListener(v -> {
            navigateToAction();

            Map<String, String> params = new HashMap<>();
            params.put("from", "exit");
            params.put("status", String.valueOf(true));
            AnalyticsUtils.logEvent(context, "persuade_click", params);
        });
    }

    /**
     * 是否早于昨天结束时刻（昨天 23:59:59）
     *
     * @param timestamp ms
     * @return true: 早于昨天 23:59:59, false: 之后
     */
    public static boolean isBeforeYesterday(long timestamp) {
        // Moves the current time back one day and sets 23:59:59 on that date; set leaves the
        // millisecond field at its current value. A timestamp from 22:00 yesterday returns true,
        // and one from 01:00 today returns false.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        calendar.set(
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH),
                23, 59, 59);//设置到昨天结尾
        long yesterdayEndMillis = calendar.getTimeInMillis();
        return timestamp < yesterdayEndMillis;
    }
}
