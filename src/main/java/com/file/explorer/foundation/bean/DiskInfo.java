package com.file.explorer.foundation.bean;

import android.text.TextUtils;

import java.util.Locale;

/**
 * A disk of the platform's storage manager, read by reflection. Flag 4 marks an SD card, 8 a USB
 * drive.
 */
public final class DiskInfo {

    public final String id;
    public final int flags;
    public long size;
    public String label;
    public int volumeCount;
    public String sysPath;

    public DiskInfo(String id, int flags) {
        this.id = id;
        this.flags = flags;
    }

    /** False for an empty label and for the generic names that disk firmware reports. */
    public boolean isValidLabel(String label) {
        if (TextUtils.isEmpty(label)) {
            return false;
        }
        String lower = label.toLowerCase(Locale.ROOT);
        return !lower.equals("ata") && !lower.contains("generic") && !lower.startsWith("usb")
                && !lower.startsWith("multiple");
    }
}
