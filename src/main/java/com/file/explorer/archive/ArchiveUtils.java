package com.file.explorer.archive;

import com.file.explorer.provider.ArchivePath;

/**
 * Tells document ids of archive entries from those of plain files.
 */
public final class ArchiveUtils {

    private ArchiveUtils() {
    }

    public static boolean isArchivePath(String path) {
        return path != null && path.indexOf(ArchivePath.SEPARATOR) >= 0;
    }
}
