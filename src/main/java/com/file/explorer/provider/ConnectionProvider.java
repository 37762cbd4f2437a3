package com.file.explorer.provider;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;
import android.provider.DocumentsContract.Root;
import android.text.TextUtils;

import androidx.annotation.GuardedBy;
import androidx.annotation.Nullable;
import androidx.arch.app.components.AppContextLike;
import androidx.collection.ArrayMap;

import com.file.explorer.archive.StreamDescriptors;
import com.file.explorer.event.CodeEvent;
import com.file.explorer.foundation.bean.ConnectionLink;
import com.file.explorer.foundation.bean.DocumentField;
import com.file.explorer.foundation.utils.AppUtils2;
import com.file.explorer.foundation.utils.MimeUtils;
import com.file.explorer.ftp.ConnectionManager;
import com.file.explorer.ftp.FtpPath;
import com.file.explorer.ftp.FtpSession;
import com.file.explorer.ftp.NetworkConnection;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.net.ftp.FTPFile;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public final class ConnectionProvider extends SAFDocumentsProvider {

    /**
     * Monitor held by every read and write of roots in this class; reloadRoots holds it across
     * clear and refill, so a reader never sees a half-rebuilt map.
     */
    public static final Object LOCK = new Object();

    @GuardedBy("mRootsLock")
    public static final ArrayMap<String, NetworkConnection> roots =
            new ArrayMap<>();

    /**
     * Default root projection: everything but Root.COLUMN_MIME_TYPES
     */
    public static final String[] rootProjection = new String[]{Root.COLUMN_ROOT_ID, Root.COLUMN_FLAGS, Root.COLUMN_ICON,
            Root.COLUMN_TITLE, Root.COLUMN_DOCUMENT_ID, Root.COLUMN_AVAILABLE_BYTES, Root.COLUMN_CAPACITY_BYTES,
            Root.COLUMN_SUMMARY, DocumentsUris.ColumnConstants.PATH_COLUMN};

    /**
     * Replaces the whole map with ConnectionManager.getConnections(); when two connections share
     * an id, the later one wins. If there is no Context yet, the current map is left unchanged.
     */
    @Override
    public void reloadRoots() {
        if (getContext() == null) {
            return;
        }
        synchronized (LOCK) {
            roots.clear();
            for (NetworkConnection networkFile : ConnectionManager.getConnections()) {
                roots.put(networkFile.getId(), networkFile);
            }
        }
    }

    /**
     * Maps a path back to a document id. The root is the one whose id is the path's host. The id
     * is the rootId plus the path left after the root's absolute path. Throws
     * FileNotFoundException when no root matches.
     */
    private String toDocumentId(FtpPath ftpPath) throws FileNotFoundException {
        String path = ftpPath.getPath();
        String longestRootPath = null;
        String rootId = null;
        String hostName = ftpPath.getHost();
        synchronized (LOCK) {
            NetworkConnection root = roots.get(hostName);
            if (root != null) {
                longestRootPath = root.ftpPath.getAbsolutePath();
                rootId = hostName;
            }
        }
        if (longestRootPath == null) {
            throw new FileNotFoundException("Failed to find root that contains " + path);
        }
        // Start at first char of path under root
        final String documentId;
        // Example: root path "/pub" with host "ftp1". The path "/pub" gives "ftp1:". The path
        // "/pub/dir/a.txt" skips "/pub" plus the slash and gives "ftp1:dir/a.txt". For a root path
        // "/", which ends in a slash, only that one character is skipped.
        if (longestRootPath.equals(path)) {
            documentId = rootId + ':';
        } else {
            if (longestRootPath.endsWith("/")) {
                documentId = rootId + ':' + path.substring(longestRootPath.length());
            } else {
                documentId = rootId + ':' + path.substring(longestRootPath.length() + 1);
            }
        }
        return documentId;
    }

    public static List<DocumentField> listChildDocuments(String documentId) {
        ContentResolver contentResolver = AppContextLike.getAppContext().getContentResolver();
        final Uri childrenUri2 = DocumentsContract.buildChildDocumentsUri(DocumentsUris.NETWORK_AUTHORITY, documentId);

        // try-with-resources does not call close on a null resource, so the null check inside is
        // reached, and the cursor is closed once all rows are copied.
        try (Cursor cursor = contentResolver.query(childrenUri2, null, null, null, null)) {
            if (cursor == null) {
                return Collections.emptyList();
            }
            List<DocumentField> temp = new ArrayList<>();
            while (cursor.moveToNext()) {
                temp.add(DocumentsBridge.toDocumentField(cursor));
            }
            return temp;
        }
    }

    /**
     * Same row-to-DocumentField conversion as listChildDocuments, but over the network authority's
     * search URI for one root.
     */
    public static List<DocumentField> searchDocuments(String rootId, String query) {
        ContentResolver contentResolver = AppContextLike.getAppContext().getContentResolver();
        Uri searchUri = DocumentsContract.buildSearchDocumentsUri(DocumentsUris.NETWORK_AUTHORITY, rootId, query);

        try (Cursor cursor = contentResolver.query(searchUri, null, null, null, null)) {
            if (cursor == null) {
                return Collections.emptyList();
            }
            List<DocumentField> temp = new ArrayList<>();
            while (cursor.moveToNext()) {
                temp.add(DocumentsBridge.toDocumentField(cursor));
            }
            return temp;
        }
    }

    /**
     * The root id is the text before the first ':' found from index 1 on. The id needs such a
     * colon, otherwise substring throws StringIndexOutOfBoundsException. The rest is joined onto
     * the root's path: "ftp1:dir/a.txt" gives root path + "/dir/a.txt". Returns null when the root
     * has no ftpPath.
     */
    public static FtpPath getNetworkFile(String documentId) throws FileNotFoundException {
        final int splitIndex = documentId.indexOf(':', 1);
        final String tag = documentId.substring(0, splitIndex);
        final String path = documentId.substring(splitIndex + 1);

        NetworkConnection networkFile;
        synchronized (LOCK) {
            networkFile = roots.get(tag);
        }
        if (networkFile == null) {
            throw new FileNotFoundException("No root for " + tag);
        }
        FtpPath mFtpPath = networkFile.ftpPath;
        return mFtpPath != null ? new FtpPath(FtpPath.joinPath(mFtpPath.getPath(), path), tag) : null;
    }

    /**
     * Accepts a full document id, because getRootId strips everything from the first ':' on.
     * Returns null when no root has that id.
     */
    private NetworkConnection getConnection(String tag) {
        String id = getRootId(tag);
        synchronized (LOCK) {
            return roots.get(id);
        }
    }

    /**
     * Scans the network authority's roots cursor for the row whose root id equals the connection's
     * id. It returns null when the cursor is null or no row matches; getLong gives -1 for missing
     * or unparseable byte counts.
     */
    public static ConnectionLink getRootInfo(NetworkConnection mRoot) {
        Context context = AppContextLike.getAppContext();
        ContentResolver contentResolver = context.getContentResolver();
        final String mRootId = mRoot.getId();
        final Uri rootsUri2 = DocumentsContract.buildRootsUri(DocumentsUris.NETWORK_AUTHORITY);
        try (Cursor cursor = contentResolver.query(rootsUri2, null, null, null, null)) {
            if (cursor == null) {
                return null;
            }
            while (cursor.moveToNext()) {
                final String rootsId = CursorColumns.getString(cursor, Root.COLUMN_ROOT_ID);
                if (!Objects.equals(rootsId, mRootId)) {
                    continue;
                }
                return new ConnectionLink(
                        rootsId,
                        CursorColumns.getString(cursor, Root.COLUMN_DOCUMENT_ID),
                        CursorColumns.getString(cursor, Root.COLUMN_TITLE),
                        CursorColumns.getLong(cursor, Root.COLUMN_AVAILABLE_BYTES),
                        CursorColumns.getLong(cursor, Root.COLUMN_CAPACITY_BYTES),
                        new File(CursorColumns.getString(cursor, DocumentsUris.ColumnConstants.PATH_COLUMN)),
                        CursorColumns.getInt(cursor, Root.COLUMN_FLAGS)
                );
            }
        }
        return null;
    }

    /**
     * Like getRootInfo but keyed by a root or document id, and it fills a RootBuilder. A null
     * cursor or no matching row throws FileNotFoundException instead of returning null.
     */
    public static DocumentsBridge.RootBuilder getRootEntry(String rootId) throws FileNotFoundException {
        ContentResolver contentResolver = AppContextLike.getAppContext().getContentResolver();
        final String rootIdToLookFor1 = getRootId(rootId);
        final Uri rootsUri = DocumentsContract.buildRootsUri(DocumentsUris.NETWORK_AUTHORITY);
        try (Cursor cursor = contentResolver.query(rootsUri, null, null, null, null)) {
            if (cursor == null) {
                throw new FileNotFoundException();
            }
            while (cursor.moveToNext()) {
                final String rootIdFromProvider = CursorColumns.getString(cursor, Root.COLUMN_ROOT_ID);
                if (!Objects.equals(rootIdToLookFor1, rootIdFromProvider)) {
                    continue;
                }
                DocumentsBridge.RootBuilder rootBuilder = new DocumentsBridge.RootBuilder();
                rootBuilder.documentId = CursorColumns.getString(cursor, Root.COLUMN_DOCUMENT_ID);
                rootBuilder.title = CursorColumns.getString(cursor, Root.COLUMN_TITLE);
                rootBuilder.flags = CursorColumns.getInt(cursor, Root.COLUMN_FLAGS);
                rootBuilder.path = new File(CursorColumns.getString(cursor, DocumentsUris.ColumnConstants.PATH_COLUMN));
                rootBuilder.rootId = rootIdFromProvider;
                return rootBuilder;
            }
        }
        throw new FileNotFoundException();
    }

    /**
     * The search for ':' starts at index 1, so a leading colon is not taken as the separator. For
     * example, "ftp1:dir/a" gives "ftp1", ":x:y" gives ":x", and "ftp1", which has no colon, is
     * returned whole.
     */
    public static String getRootId(String documentId) {
        int end = documentId.indexOf(':', 1);
        if (end < 0) {
            return documentId;
        }
        return documentId.substring(0, end);
    }

    /**
     * Adds one row for a document. Exactly one of docId or mFtpPath is expected: a null docId is
     * derived from the path, as in child listings, and otherwise the path is resolved from the id,
     * as in queryDocument.
     */
    private void includeFile(MatrixCursor result, String docId, FtpPath mFtpPath) throws FileNotFoundException {
        if (docId == null) {
            docId = toDocumentId(mFtpPath);
        } else {
            mFtpPath = getNetworkFile(docId);
        }
        // getNetworkFile returns null for a root without an ftpPath; such a document adds no row.
        if (mFtpPath == null) {
            return;
        }
        // custom flag bit set on every document
        int flags = 524288;
        String fileName = mFtpPath.getName();
        // Names starting with '.' are skipped, so hidden entries never appear in listings or in
        // queryDocument.
        if (!TextUtils.isEmpty(fileName) && fileName.charAt(0) == '.') {
            return;
        }
        // Create and write bits are added only for paths that exist: directories get create and
        // files get write.
        if (mFtpPath.exists()) {
            if (mFtpPath.isDirectory()) {
                flags |= Document.FLAG_DIR_SUPPORTS_CREATE;
            } else {
                flags |= Document.FLAG_SUPPORTS_WRITE;
            }
        }
        String mimeType = MimeUtils.getMimeType(mFtpPath);
        // The thumbnail bit depends only on the MIME type matching MimeFlags.THUMBNAIL_MIME_TYPES.
        if (MimeFlags.mimeMatches(MimeFlags.THUMBNAIL_MIME_TYPES, mimeType)) {
            flags |= Document.FLAG_SUPPORTS_THUMBNAIL;
        }
        final MatrixCursor.RowBuilder row = result.newRow();
        row.add(Document.COLUMN_DOCUMENT_ID, docId);
        row.add(Document.COLUMN_DISPLAY_NAME, fileName);
        row.add(Document.COLUMN_SIZE, mFtpPath.getSize());
        row.add(Document.COLUMN_MIME_TYPE, mimeType);
        row.add(DocumentsUris.ColumnConstants.PATH_COLUMN, mFtpPath.getPath());
        row.add(Document.COLUMN_FLAGS, flags);
        row.add(Document.COLUMN_LAST_MODIFIED, mFtpPath.getLastModified());
    }

    /**
     * Used for root cursors; a null projection means every column in rootProjection.
     */
    public static String[] projectionOrDefault(String[] projection) {
        return projection == null ? rootProjection : projection;
    }

    @Override
    public String getDocumentType(String docId) throws FileNotFoundException {

        FtpPath mFtpPath = getNetworkFile(docId);

        return MimeUtils.getMimeType(mFtpPath);
    }

    /**
     * Any CodeEvent reloads the roots; the event's contents are not read.
     */
    @Subscribe
    public void onEvent(CodeEvent event) {
        reloadRoots();
    }

    /**
     * Roots are loaded before the provider subscribes to the EventBus, so the map is filled by the
     * time an event can trigger a reload.
     */
    @Override
    public boolean onCreate() {
        reloadRoots();
        EventBus.getDefault().register(this);
        return true;
    }

    @Override
    public String createDocument(String docId, String mimeType, String displayName) throws FileNotFoundException {
        FtpPath parent = getNetworkFile(docId);
        if (parent == null) {
            throw new FileNotFoundException();
        }

        // The child keeps the parent's host (its root id), so toDocumentId finds its root.
        FtpPath ftpPath = new FtpPath(FtpPath.joinPath(parent.getAbsolutePath(), displayName), parent.getHost());
        // Resolves the same root that getNetworkFile used above, via the id's prefix.
        NetworkConnection tag = getConnection(docId);
        try {
            tag.getSession().create(ftpPath.getAbsolutePath());
        } catch (IOException ignored) {
            throw new FileNotFoundException("Failed to create document with name " + displayName + " and documentId " + docId);
        }
        return toDocumentId(ftpPath);
    }

    @Override
    public void deleteDocument(String docId) throws FileNotFoundException {

        FtpPath ftpPath = getNetworkFile(docId);
        if (ftpPath == null) {
            throw new FileNotFoundException();
        }

        NetworkConnection tag = getConnection(docId);

        try {
            tag.getSession().delete(ftpPath.getAbsolutePath());
        } catch (IOException ignored) {
            throw new FileNotFoundException("Failed to delete document with id " + docId);
        }
    }

    @Nullable
    @Override
    public ParcelFileDescriptor openDocument(String documentId, String mode, @Nullable CancellationSignal signal) throws FileNotFoundException {
        FtpPath ftpPath = getNetworkFile(documentId);
        if (ftpPath == null) {
            throw new FileNotFoundException();
        }

        NetworkConnection tag = getConnection(documentId);
        try {
            final boolean isWrite = (mode.indexOf('w') != -1);
            if (isWrite) {
                return null;
            } else {
                Uri uri = tag.toUri(ftpPath);
                URL url = new URL(uri.toString());
                URLConnection urlConnection = (URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                InputStream is = urlConnection.getInputStream();
                return is != null ? StreamDescriptors.fromInputStream(is) : null;
            }
        } catch (Exception e) {
            throw new FileNotFoundException("Failed to open document with id " + documentId + " and mode " + mode);
        }
    }

    @Override
    public Cursor queryChildDocuments(String docId, String[] projection, String sortOrder) throws FileNotFoundException {
        // The session changes to the folder's absolute path and then lists it. Each FTPFile
        // becomes a child FtpPath, and includeFile derives its id, so hidden names are dropped.
        MatrixCursor result = new MatrixCursor(getProjection(projection));
        FtpPath ftpPath = getNetworkFile(docId);
        if (ftpPath == null) {
            throw new FileNotFoundException();
        }
        NetworkConnection tag = getConnection(docId);

        try {
            FtpSession session = tag.getSession();
            session.changeDirectory(ftpPath.getAbsolutePath());
            for (FTPFile file : session.listFiles())
                includeFile(result, null, new FtpPath(ftpPath, file));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public Cursor queryDocument(String docId, String[] projection) throws FileNotFoundException {

        // Returns a single-row cursor, or an empty one when includeFile skips the document.
        final MatrixCursor result = new MatrixCursor(getProjection(projection));
        includeFile(result, docId, null);
        return result;
    }

    @Override
    public Cursor queryRoots(String[] projection) throws FileNotFoundException {
        final MatrixCursor result = new MatrixCursor(projectionOrDefault(projection));
        synchronized (ConnectionProvider.LOCK) {
            for (Map.Entry<String, NetworkConnection> root : ConnectionProvider.roots.entrySet()) {
                final NetworkConnection mFtpPath = root.getValue();
                final String documentId = toDocumentId(mFtpPath.ftpPath);
                final boolean isLan = mFtpPath.getType().compareToIgnoreCase("server") == 0;
                // Connections of type "server" (any case) are treated as LAN and hidden while the
                // device has no Wi-Fi.
                if (isLan && !AppUtils2.hasWifi(getContext())) {
                    continue;
                }
                MatrixCursor.RowBuilder row = result.newRow();
                row.add(Root.COLUMN_ROOT_ID, root.getKey());
                row.add(Root.COLUMN_DOCUMENT_ID, documentId);
                row.add(Root.COLUMN_TITLE, mFtpPath.title);
                row.add(Root.COLUMN_FLAGS, Root.FLAG_LOCAL_ONLY | Root.FLAG_SUPPORTS_IS_CHILD
                        | Root.FLAG_SUPPORTS_CREATE | 65536);
                // LAN roots show their path as the summary; the others use the connection's own
                // summary.
                row.add(Root.COLUMN_SUMMARY, isLan ? mFtpPath.getPath() : mFtpPath.getSummary());
                row.add(DocumentsUris.ColumnConstants.PATH_COLUMN, mFtpPath.getPath());
            }
            return result;
        }
    }

}
