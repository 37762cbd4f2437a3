package com.lanbelor.ads.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amber.lib.gpmanager.DownloadAppManager;
import com.lanbelor.ads.data.FlowAdData;
import com.lanbelor.ads.data.FlowMsg;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;

public class AdUtils {

    /**
     * Starts at 1, so nextId never returns 0.
     */
    public static final AtomicLong idCounter = new AtomicLong(1L);
    
    /**
     * Get current network state is available or not.
     *
     * @param context Context.
     * @return Boolean value.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = null;
        if (connectivityManager != null) {
            networkInfo = connectivityManager.getActiveNetworkInfo();
        }
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    /**
     * 给广告系统
     * 用于广告全局标记
     */
    public static long nextId() {
        // The compare-and-set loop retries if another thread moved the counter between get and
        // set, so concurrent calls get distinct values. Each call returns the value before the
        // increment, so the first call returns 1. At Long.MAX_VALUE - 1 the counter wraps to 1,
        // which keeps ids in 1 to Long.MAX_VALUE - 1 without overflow.
        while (true) {
            long current = idCounter.get();
            long next = current + 1;
            if (next > Long.MAX_VALUE - 1) {
                next = 1;
            }
            if (idCounter.compareAndSet(current, next)) {
                return current;
            }
        }
    }

    public static void openLink(Context context, String targetUrl, String adId) {
        if (TextUtils.isEmpty(targetUrl) || context == null) {
            AmberLog.config("点击跳转失败：广告跳转链接为空或context为空");
            return;
        }
        Uri uri = Uri.parse(targetUrl);
        String scheme = uri.getScheme();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                // The referrer is added as a query parameter. For adId 7 and package a.b, it is
                // "referrer=7_a.b".
                intent.setData(uri.buildUpon().appendQueryParameter("referrer", adId + "_" + context.getPackageName()).build());
                // Required because the context may not be an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, "Error !", Toast.LENGTH_LONG).show();
            }
        } else if ("market".equals(scheme)) {
            // Passes the id query parameter, which is null when the link has none. Schemes other
            // than http, https and market do nothing.
            DownloadAppManager.getInstance().downloadApp(context, uri.getQueryParameter("id"), adId);
        }
    }

    @Nullable
    public static FlowMsg selectFlowMsg(@NonNull FlowAdData flowAdData) {
        List<FlowMsg> list = flowAdData.getFlowMsgList();
        if (list == null) {
            return null;
        }
        // Get target lang
        String language = Locale.getDefault().getLanguage();
        FlowMsg target = null;
        for (FlowMsg flowMsg : list) {
            String lang = flowMsg.getLanguage();
            // 找到当前语言的信息
            if (!TextUtils.isEmpty(lang) && lang.equals(language)) {
                return flowMsg;
            }
            if ("en".equals(lang)) {
                target = flowMsg;
            }
        }
        // 否则展示英语信息
        if (target != null) {
            return target;
        }
        // 否则展示第一个信息
        if (list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

}
