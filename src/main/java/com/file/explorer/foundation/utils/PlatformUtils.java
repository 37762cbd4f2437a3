package com.file.explorer.foundation.utils;

/**
 * Differences between platform builds that the storage code works around.
 */
public final class PlatformUtils {

    private PlatformUtils() {
    }

    /**
     * True when the platform's volume records carry no state field, so every volume reads as
     * unmounted (0) although it is in use.
     */
    public static boolean reportsUnmountedVolumes() {
        try {
            Class.forName("android.os.storage.VolumeInfo").getDeclaredField("state");
            return false;
        } catch (ReflectiveOperationException | LinkageError e) {
            return true;
        }
    }
}
