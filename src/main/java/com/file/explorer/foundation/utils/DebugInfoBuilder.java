/*
 * Builds a plain-text report of device model, SDK level, app version and language, plus the rating
 * when extended. The caller-supplied sign string separates the entries, so passing a newline gives
 * one entry per line.
 */
package com.file.explorer.foundation.utils;

import android.content.Context;
import android.os.Build;

import com.amber.lib.tools.AppUtil;

import java.util.Locale;

/**
 * Debug信息
 */
public class DebugInfoBuilder {

    public static String buildDebugInfo(Context context, float rating, boolean extendedInfo, String sign) {
        String deviceModel = "";
        String language = "";
        // A failure reading the model or language leaves that value empty instead of aborting the
        // report.
        try {
            deviceModel = Build.MODEL;
            language = Locale.getDefault().getLanguage();
        } catch (Exception ignored) {
        }

        StringBuilder builder = new StringBuilder();

        // The header is five signs, the marker, then one more sign; with sign "\n" the marker
        // follows five blank lines and is on its own line.
        builder.append(String.format("%s%s%s%s%s--debug info--%s", sign, sign, sign, sign, sign, sign));
        builder.append(String.format("Phone Model：%s%s", deviceModel, sign));
        builder.append(String.format("Sys Version：%s%s", Build.VERSION.SDK_INT, sign));
        builder.append(String.format("App Version：%s%s", AppUtil.getVersionName(context), sign));
        // Only the extended form adds Ratings. The last entry never gets a trailing sign, so
        // rating 4.5 ends the text with "Ratings：4.5".
        if(extendedInfo) {
            builder.append(String.format("Language：%s%s", language, sign));
            builder.append(String.format("Ratings：%s", rating));
        }else{
            builder.append(String.format("Language：%s", language));
        }

        return builder.toString();
    }
}
