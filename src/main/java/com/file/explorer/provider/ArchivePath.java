package com.file.explorer.provider;

import androidx.annotation.Nullable;

/**
 * The document id of an entry inside an archive: the archive's own document id and the entry's
 * path in it, joined by a separator character (NUL), e.g. "primary:a.zip\0/docs/".
 */
public final class ArchivePath {

    public static final char SEPARATOR = DocumentsUris.NULL_CHAR;

    @Nullable
    public final String archivePath;
    public final String entryPath;

    public ArchivePath(@Nullable String archivePath, String entryPath) {
        this.archivePath = archivePath;
        this.entryPath = entryPath;
    }

    /**
     * A path without the separator is an archive itself, with the root entry "/".
     */
    public static ArchivePath parse(String path) {
        int index = path.indexOf(SEPARATOR);
        if (index < 0) {
            return new ArchivePath(path, "/");
        }
        return new ArchivePath(path.substring(0, index), path.substring(index + 1));
    }

    public String toPath(char separator) {
        return archivePath + separator + entryPath;
    }
}
