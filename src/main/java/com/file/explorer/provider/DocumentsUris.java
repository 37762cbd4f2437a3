/*
 * Holds the authorities, URI path words, column names and flag bits shared by the document
 * providers and their callers. Both authorities are derived from the application process name.
 * Every URI helper here targets STORAGE_AUTHORITY; code for the network tree builds its URIs with
 * NETWORK_AUTHORITY directly. The id helpers split the "root:path" form at the first ':' after
 * index 0.
 */
package com.file.explorer.provider;

import android.net.Uri;
import android.provider.DocumentsContract;

import androidx.arch.core.config.AppEnvironment;

import java.util.List;

public final class DocumentsUris {

    public static final char NULL_CHAR = '\0';

    public static final int DEFAULT_LIMIT = 1000;

    public static final String TREE_PATH = "tree";

    public static final String DOCUMENT_PATH = "document";

    /**
     * Authority used by the URI helpers below.
     */
    public static final String STORAGE_AUTHORITY = AppEnvironment.APPLICATION_PROCESS_NAME + ".storage.documents";

    /**
     * Authority that ConnectionProvider's static helpers query for network roots and documents.
     */
    public static final String NETWORK_AUTHORITY = AppEnvironment.APPLICATION_PROCESS_NAME + ".network.documents";

    public static Uri childDocumentsUri(final String parentDocumentId) {
        return DocumentsContract.buildChildDocumentsUri(STORAGE_AUTHORITY, parentDocumentId);
    }

    public static Uri documentUri(final String documentId) {
        return DocumentsContract.buildDocumentUri(STORAGE_AUTHORITY, documentId);
    }

    public static Uri recentDocumentsUri(final String rootId) {
        return DocumentsContract.buildRecentDocumentsUri(STORAGE_AUTHORITY, rootId);
    }

    public static Uri rootsUri() {
        return DocumentsContract.buildRootsUri(STORAGE_AUTHORITY);
    }

    public static Uri searchUri(final String rootId, final String query) {
        return DocumentsContract.buildSearchDocumentsUri(STORAGE_AUTHORITY, rootId, query);
    }

    /**
     * Keeps what follows the first ':' after index 0. For example, "root:dir/a" gives "dir/a".
     * With no colon, indexOf returns -1, the +1 makes 0, and the whole id is returned.
     */
    public static String getDocumentId(final String fileId) {
        return fileId.substring(fileId.indexOf(':', 1) + 1);
    }

    /**
     * Accepts "document/<id>" and "tree/<treeId>/document/<id>" path segments. Any other shape
     * throws IllegalArgumentException.
     */
    public static String getDocumentIdFromUri(final Uri uri) {
        final List<String> list = uri.getPathSegments();
        if (list.size() >= 2 && DOCUMENT_PATH.equals(list.get(0))) {
            return list.get(1);
        }
        if (list.size() >= 4 && TREE_PATH.equals(list.get(0)) && DOCUMENT_PATH.equals(list.get(2))) {
            return list.get(3);
        }
        throw new IllegalArgumentException("Invalid URI: " + uri);
    }

    /**
     * Returns the root id of a fileId. For example "root:file" would return "root".
     *
     * @param fileId The fileId to fetch the root from.
     * @return The root id.
     */
    public static String getRootId(final String fileId) {
        // Unlike ConnectionProvider.getRootId, an id with no colon here makes substring(0, -1)
        // throw StringIndexOutOfBoundsException.
        return fileId.substring(0, fileId.indexOf(':', 1));
    }

    /**
     * Custom column names and flag bits. Each flag is a single power of two, so flags can be
     * combined with | and tested with &.
     */
    public static final class ColumnConstants {

        /**
         * MIME type for APKs.
         */
        public static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

        public static final String PATH_COLUMN = "path";

        public static final int FLAG_PARTIAL = 32768;

        public static final String FILE_COUNT_COLUMN = "fileCount";

        public static final int FLAG_SUPPORTS_THUMBNAIL = 65536;

        public static final int FLAG_DIR_PREFERS_GRID = 131072;

        public static final int FLAG_DIR_SUPPORTS_SEARCH = 262144;

        public static final int FLAG_SUPPORTS_WRITE = 524288;

        public static final int FLAG_SUPPORTS_DELETE = 2048;

        public static final String LOCAL_FILE_PATH_COLUMN = "local_file_path";

    }

    /**
     * Extra document flag bits; like ColumnConstants, each is one bit so they can be OR'ed into
     * COLUMN_FLAGS.
     */
    public static final class DocumentFlags {

        public static final int FLAG_SUPPORTS_COPY = 65536;

        public static final int FLAG_SUPPORTS_MOVE = 131072;

        public static final int FLAG_SUPPORTS_REMOVE = 262144;

        public static final int FLAG_SUPPORTS_RENAME = 524288;

        public static final int FLAG_SUPPORTS_CREATE = 0x100000;

        public static final String PATH_COLUMN = "path";
    }
}
