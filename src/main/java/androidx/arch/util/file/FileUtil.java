package androidx.arch.util.file;

import java.text.DecimalFormat;

/**
 * File name and size helpers.
 */
public final class FileUtil {
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    private FileUtil() {
    }

    /** Binary units with up to two decimals, e.g. 1536 gives "1.5 KB"; 0 or less gives "0 B". */
    public static String formatFileSize(long size) {
        if (size <= 0) {
            return "0 B";
        }
        int unit = 0;
        double value = size;
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return new DecimalFormat("0.##").format(value) + " " + UNITS[unit];
    }

    /** The name without its last extension: "a.tar.gz" gives "a.tar", "a" gives "a". */
    public static String getFileNameNoFormat(String name) {
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
