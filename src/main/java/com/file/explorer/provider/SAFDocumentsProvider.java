/*
 * Base for the app's document providers. It supplies a default document projection and requires a
 * reloadRoots method that subclasses use to rebuild their roots.
 */
package com.file.explorer.provider;

import android.provider.DocumentsContract.Document;
import android.provider.DocumentsProvider;

public abstract class SAFDocumentsProvider extends DocumentsProvider {

    public static final String[] DEFAULT_PROJECTION = {
            Document.COLUMN_DOCUMENT_ID,
            Document.COLUMN_MIME_TYPE,
            DocumentsUris.ColumnConstants.PATH_COLUMN,
            Document.COLUMN_DISPLAY_NAME,
            Document.COLUMN_LAST_MODIFIED,
            Document.COLUMN_FLAGS,
            Document.COLUMN_SIZE,
            DocumentsUris.ColumnConstants.FILE_COUNT_COLUMN
    };

    /**
     * Null means every column in DEFAULT_PROJECTION, including the custom path and file-count
     * columns.
     */
    public static String[] getProjection(String[] projection) {
        return projection != null ? projection : DEFAULT_PROJECTION;
    }

    abstract public void reloadRoots();
}
