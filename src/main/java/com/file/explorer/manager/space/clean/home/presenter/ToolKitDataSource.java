/*
 * Supplies the toolkit cards and the figures behind their descriptions, read from preference
 * stores, the activity manager, a battery reader and CPU temperature readers. getCards builds the
 * card list once. Each card holds a lambda that recomputes its description text on demand by
 * calling the getters here. The boost card's lambda stores its latest percent in boostScore, and
 * getBoostPercent reads that value when asked for a notification result, so the order of calls
 * matters.
 */
package com.file.explorer.manager.space.clean.home.presenter;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;

import androidx.arch.app.components.AppContextLike;
import androidx.arch.app.components.Resource;
import androidx.arch.util.file.FileUtil;

import arch.talent.permissions.PermissionManager;

import com.file.explorer.foundation.preference.PreferenceHelper;
import com.file.explorer.foundation.preference.PreferenceStore;
import com.file.explorer.foundation.utils.AppUtils2;
import com.file.explorer.manager.space.clean.R;
import com.file.explorer.manager.space.clean.bean.CardModel;
import com.file.explorer.manager.space.clean.card.CpuTemperature;
import com.file.explorer.manager.space.clean.home.NotificationPolicy;
import com.file.explorer.manager.space.clean.task.BatteryReader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class ToolKitDataSource implements ToolKitContract.DataSource {

    public float lastCpuTemperature;
    /**
     * Last usage percent shown on the boost card; it stays 0 until that card's description runs
     * without notify.
     */
    public int boostScore = 0;

    public ToolKitDataSource() {
        this.lastCpuTemperature = -126;
    }

    @Override
    public float getCpuTemperature(boolean notify) {
        // The notify flag is ignored. When the primary reader returns -126, the fallback reader
        // supplies the value instead.
        float temperature = CpuTemperature.readTemperature();
        if (temperature == -126) {
            temperature = CpuTemperature.readFallbackTemperature();
        }
        return temperature;
    }

    @Override
    public long getCleanCacheSize(boolean notify) {
        PreferenceStore store = PreferenceHelper.getStore("clean");
        // Returns -1 when no size is stored, and the clean card reads that as a first open.
        return store.getLong("clean_cache_size", -1L);
    }

    @Override
    public int getBatteryLevel(boolean notify) {
        // With notify set, no battery read happens and the level is reported as 0.
        if (notify) {
            return 0;
        }
        return BatteryReader.read(AppContextLike.getAppContext());
    }

    @Override
    public int getSecurityScanDays() {
        final PreferenceStore store = PreferenceHelper.getStore("security");
        final long currentTimeMillis = System.currentTimeMillis();
        long lastTime = store.getLong("security_scan", -1);
        if (lastTime < 0) {
            return -1;
        }
        // Whole days are truncated: a scan 36 hours ago gives 1, and a scan 20 hours ago gives 0.
        return (int) TimeUnit.MILLISECONDS.toDays(currentTimeMillis - lastTime);
    }

    @Override
    public List<CardModel> getCards() {
        List<CardModel> cards = new ArrayList<>();
        final Resources resources = Resource.getResource();
        final Application app = AppContextLike.getAppContext();

        cards.add(new CardModel((card, notify) -> {
            // Without storage write permission, the card asks for that permission instead of
            // showing a size.
            if (!PermissionManager.hasPermission(app, 0, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                return resources.getString(R.string.app_junk_no_permissions);
            } else {
                long cleanableSize = getCleanCacheSize(false);
                // There are three cases: -1 means no size is stored yet, any other value of 0 or
                // below means nothing to clean, and a positive size is formatted into the text.
                if (cleanableSize <= 0) {
                    if (cleanableSize == -1) {
                        return resources.getString(R.string.app_junk_clean_desc_first_open);
                    } else {
                        return resources.getString(R.string.app_no_junks);
                    }
                } else {
                    return resources.getString(R.string.app_junk_clean_desc,
                            FileUtil.formatFileSize(cleanableSize));
                }
            }
        },
                0,
                resources.getString(R.string.app_card_junk_clean),
                R.mipmap.ic_card_clean,
                resources.getString(R.string.app_card_action_clean)));

        cards.add(new CardModel((card, notify) -> {
            if (notify) {
                return resources.getString(R.string.app_phone_boost_desc_used);
            }
            final long lastTime = PreferenceHelper.getStore("app").getLong(
                    "last_boost_time");
            // Within 5 minutes of the last boost, the card shows the already-used text instead of
            // a fresh percent.
            if (System.currentTimeMillis() - lastTime < 300000L) {
                return resources.getString(R.string.app_phone_boost_desc_used);
            }
            // Stored in the field so that a later getBoostPercent(true) can compare against what
            // the card last showed. Below 10 percent the low-usage text is used.
            boostScore = getBoostPercent(false);
            if (boostScore < 10) {
                return resources.getString(R.string.app_phone_boost_desc_low_usage);
            } else {
                return resources.getString(R.string.app_phone_boost_desc, String.valueOf(boostScore));
            }
        }, 1,
                resources.getString(R.string.app_card_phone_boost),
                R.mipmap.ic_card_boost,
                resources.getString(R.string.app_card_action_boost)));

        cards.add(new CardModel((card, notify) -> {
            int days = getSecurityScanDays();
            // Negative days mean no scan is stored, 0 means a scan today, and any other value is
            // shown as the number of days.
            if (days < 0) {
                return resources.getString(R.string.app_phone_security_scan);
            } else if (days == 0) {
                return resources.getString(R.string.app_security_safe);
            } else {
                return resources.getString(R.string.app_phone_security_desc, String.valueOf(days));
            }
        },  2,
                resources.getString(R.string.app_card_security),
                R.mipmap.ic_card_security,
                resources.getString(R.string.app_card_action_scan)));

        // The battery and CPU cards are left out when AppUtils2.shouldHideBatteryOrCpu says so,
        // which gives three cards instead of five.
        if (!AppUtils2.shouldHideBatteryOrCpu(app)) {
            cards.add(new CardModel((card, notify) -> {
                        if (notify) {
                            return resources.getString(R.string.app_battery_well);
                        }
                        final long lastTime = PreferenceHelper.getStore("app").getLong(
                                "last_battery_time");
                        if (System.currentTimeMillis() - lastTime < 300000L) {
                            return resources.getString(R.string.app_battery_well);
                        }
                        int percent = getBatteryLevel(false);
                        // The level is kept as the card's tag, and the presenter reads it when the
                        // battery card is clicked. A level of 0 or less shows the generic
                        // good-battery text.
                        card.setTag(percent);
                        if (percent <= 0) {
                            return Resource.getString(R.string.app_battery_well);
                        } else {
                            return resources.getString(R.string.app_phone_battery_desc, String.valueOf(percent));
                        }
                    }, 3,
                    resources.getString(R.string.app_card_battery_saver),
                    R.mipmap.ic_card_battery,
                    resources.getString(R.string.app_card_action_optimize)));

            cards.add(new CardModel((card, notify) -> {
                if (notify) {
                    return resources.getString(R.string.app_phone_cpu_temp_out_of_range);
                }
                final long lastTime = PreferenceHelper.getStore("app").getLong(
                        "last_cpu_time");
                if (System.currentTimeMillis() - lastTime < 300000L) {
                    return resources.getString(R.string.app_phone_cpu_temp_out_of_range);
                }
                float temperature = NotificationPolicy.getInstance().getCpuTemperature();
                // A reading outside the range AppUtils2 accepts shows the out-of-range text.
                // Otherwise the reading is formatted with one decimal, for example 41.3℃.
                if (!AppUtils2.isInRange(temperature)) {
                    return resources.getString(R.string.app_phone_cpu_temp_out_of_range);
                } else {
                    return resources.getString(R.string.app_phone_cpu_desc,
                            NotificationPolicy.getInstance().formatTemperature(temperature));
                }
            }, 4,
                    resources.getString(R.string.app_card_cpu_cooler),
                    R.mipmap.ic_card_cpu,
                    resources.getString(R.string.app_card_action_cool_down)));
        }
        return cards;
    }

    @Override
    public int getBoostPercent(boolean notify) {
        Application app = AppContextLike.getAppContext();
        if (app == null) return 0;
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        long avail = mi.availMem;
        long total = mi.totalMem;
        // 总内存-可用内存 = 已用内存  /100 = 占比 * 100 = 百分比
        final int percent = (int) ((total - avail) / (float) total * 100);
        if (!notify) {
            return percent;
        }
        // For a notification the result stays below what the card last showed unless the current
        // value is lower: with boostScore 80 and 75 now, 75 is returned; with boostScore 60, 59 is
        // returned.
        return boostScore > percent ? percent : (boostScore - 1);
    }
}
