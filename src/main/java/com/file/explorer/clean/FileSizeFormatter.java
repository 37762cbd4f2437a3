/*
 * Turns byte counts into short size text, either as a value and unit pair or as one string.
 * formatSize picks the largest of GB, MB and KB whose quotient is at least 1, using 1000 or 1024
 * as the step, formats to two decimals and strips trailing zeros. formatSizeText always uses 1024
 * and keeps both decimals.
 */
package com.file.explorer.clean;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.text.DecimalFormat;

public class FileSizeFormatter {

    public static final int FLAG_FIXED = 0X1;
    public static final int FLAG_DECIMAL = 0X1 << 1;
    public static final int FLAG_WITH_UNIT = 0X1 << 2;
    public static final int FLAG_BINARY = 0X1 << 3;

    public static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("0.00");

    public static FormattedSize formatBytes(long size) {
        return formatSize(size, FLAG_WITH_UNIT);
    }

    public static FormattedSize formatSize(long size, int flags) {
        // Example: 1,500,000 bytes gives 1.5 MB with a step of 1000, and 1.43 MB with FLAG_BINARY
        // (1,500,000 / 1,048,576); k * k * k stays within int range for both steps.
        int k = (flags & FLAG_BINARY) != 0 ? 1024 : 1000;
        if (size <= 0) {
            return FormattedSize.of(String.valueOf(size), "B");
        } else if (size / (k * k * k) > 0) {
            return FormattedSize.of(trimTrailingZeros(DECIMAL_FORMAT.format((double) size / (k * k * k))), "GB");
        } else if (size / (k * k) > 0) {
            return FormattedSize.of(trimTrailingZeros(DECIMAL_FORMAT.format((double) size / (k * k))), "MB");
        } else if (size / k > 0) {
            return FormattedSize.of(trimTrailingZeros(DECIMAL_FORMAT.format((double) size / k)), "KB");
        } else {
            return FormattedSize.of(trimTrailingZeros(DECIMAL_FORMAT.format((double) size)), "B");
        }
    }

    /**
     * Example: 2048 gives 2.00 KB; zero and negative sizes come back unformatted, such as 0 B.
     */
    public static String formatSizeText(long size) {
        if (size <= 0) {
            return size + " B";
        } else if (size / (1024 * 1024 * 1024) > 0) {
            return DECIMAL_FORMAT.format((double) size / (1024 * 1024 * 1024)) + " GB";
        } else if (size / (1024 * 1024) > 0) {
            return DECIMAL_FORMAT.format((double) size / (1024 * 1024)) + " MB";
        } else if (size / 1024 > 0) {
            return DECIMAL_FORMAT.format((double) size / 1024) + " KB";
        } else {
            return DECIMAL_FORMAT.format((double) size) + " B";
        }
    }

    public static String trimTrailingZeros(@Nullable String number) {
        if (TextUtils.isEmpty(number)) {
            return null;
        }
        // 如果是整数则返回原值
        if (number.indexOf(".") <= 0) {
            return number;
        }

        // The lazy 0+? still has to reach the end of the string, so every trailing zero is
        // removed; a dot left last is then dropped, so 2.00 becomes 2 and 1.50 becomes 1.5.
        return number.replaceAll("0+?$", "")
                .replaceAll("[.]$", "");
    }

    public static class FormattedSize {
        public final String value;
        public final String unit;

        public FormattedSize(String value, String unit) {
            this.value = value;
            this.unit = unit;
        }

        public static FormattedSize of(String value, String unit) {
            return new FormattedSize(value, unit);
        }
    }
}
