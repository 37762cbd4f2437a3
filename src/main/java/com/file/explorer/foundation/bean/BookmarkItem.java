package com.file.explorer.foundation.bean;

import java.io.File;

/**
 * A bookmarked document on the home screen, shown by its name and type.
 */
public final class BookmarkItem {

    public final int type;
    public final String name;
    public final String path;
    private final DocumentField field;

    public BookmarkItem(DocumentField field) {
        this.field = field;
        this.type = field.type;
        this.name = field.name;
        this.path = field.path;
    }

    /** The bookmarked document, or null when its file no longer exists. */
    public DocumentField getField() {
        return field.path == null || field.isArchiveEntry() || new File(field.path).exists() ? field : null;
    }
}
