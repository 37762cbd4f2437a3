/*
 * Static helpers for the ad library: a process-wide wrapping sequence counter, reads of integer
 * and string meta-data from the application's manifest through the global context held by
 * GlobalConfig, a calendar-day comparison, a stack dump to the log, and two ad helpers. One helper
 * runs a platform-specific prepare step and the other detaches a banner's view from its parent.
 * The methods share no state except the sequence counter.
 */
package com.lanbelor.ads.utils;

import com.lanbelor.ads.banner.base.BannerAd;
import android.view.ViewGroup;
import android.view.View;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.amber.lib.config.GlobalConfig;
import com.lanbelor.ads.ad.core.AdInfo;
import com.lanbelor.ads.ext.AdCallback;
import com.lanbelor.ads.multinative.base.MultiNativeAd;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.atomic.AtomicLong;

public class CommonUtils {

    /**
     * Starts at 1 and is advanced only through nextSequence, so handed-out values stay in the
     * range 1 to Long.MAX_VALUE - 1.
     */
    public static final AtomicLong sequence = new AtomicLong(1);

    /**
     * Logs the stack trace of the current thread.
     */
    public static void dumpStackInfo() {
        StackTraceElement[] elements = Thread.currentThread().getStackTrace();

        if (elements != null) {
            for (StackTraceElement element : elements) {
                AmberLog.info("dumpStackInfo => " + element.toString());
            }
        }
    }

    /**
     * Returns the value held before the increment, retrying the compare-and-set until no other
     * thread changed the counter in between, so concurrent callers within one cycle never get the
     * same value. Example: when the counter holds Long.MAX_VALUE - 1, next becomes Long.MAX_VALUE,
     * which exceeds the limit, so the counter wraps to 1 while the caller still receives
     * Long.MAX_VALUE - 1.
     */
    public static long nextSequence() {
        long current;
        long next;
        do {
            current = sequence.get();
            next = current + 1;
            if (next > Long.MAX_VALUE - 1) {
                next = 1;
            }
        } while (!sequence.compareAndSet(current, next));
        return current;
    }

    /**
     * Returns 0 for an empty tag, for a key absent from the meta-data bundle, and for any
     * exception, including an application with no meta-data bundle at all, so 0 cannot be told
     * apart from a stored 0.
     */
    public static int getMetaDataInt(String tag) {
        if (!TextUtils.isEmpty(tag)) {
            try {
                // 直接获取静态制定的meta数据
                Context context = GlobalConfig.getInstance().getGlobalContext();
                ApplicationInfo appi = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(),
                                PackageManager.GET_META_DATA);
                return appi.metaData.getInt(tag);
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        }
        return 0;
    }

    /**
     * Same lookup as getMetaDataInt, but yields "" instead of 0 for an empty tag, a missing key or
     * any failure.
     */
    public static String getMetaDataString(String tag) {
        if (!TextUtils.isEmpty(tag)) {
            try {
                // 直接获取制定的meta数据
                Context context = GlobalConfig.getInstance().getGlobalContext();
                ApplicationInfo appi = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(),
                                PackageManager.GET_META_DATA);
                return appi.metaData.getString(tag, "");
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }
        return "";
    }

    /**
     * 检测给定的两个时间是否在同一天内
     */
    public static boolean isSameDay(long time1, long time2) {
        // Compares year and day-of-year in the default time zone of Calendar.getInstance, so two
        // instants count as the same day by the local calendar, not by being less than 24 hours
        // apart.
        Calendar calendar1 = Calendar.getInstance();
        Calendar calendar2 = Calendar.getInstance();
        calendar1.setTime(new Date(time1));
        calendar2.setTime(new Date(time2));
        return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR) &&
                calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR);
    }


    /**
     * Notifies the callback of an ad from platform 50025, unwrapping a multi-native ad first.
     *
     * @param adInfo ad
     */
    public static void notifyAdCallback(@NonNull AdInfo adInfo) {
        // A multi-native ad is replaced by its current ad; if that is null, the instanceof check
        // below fails and nothing is called.
        AdInfo ad = adInfo;
        if (ad instanceof MultiNativeAd) {
            ad = ((MultiNativeAd) ad).getCurrentAd();
        }
        if (ad instanceof AdCallback && ad.getAdPlatformId() == 50025) {
            ((AdCallback) ad).prepare();
        }
    }

    /**
     * Removes a banner's view from its parent, so that it can be added to another container.
     */
    public static void detachAdView(@NonNull AdInfo ad) {
        // Only a BannerAd supplies a view here; any other ad, a null view, or a view without a
        // ViewGroup parent leaves everything untouched.
        View view = ad instanceof BannerAd ? ((BannerAd) ad).adView : null;
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
