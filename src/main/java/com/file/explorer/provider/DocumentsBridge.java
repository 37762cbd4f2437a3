package com.file.explorer.provider;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Point;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.os.StatFs;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;
import android.provider.DocumentsContract.Root;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Pair;

import androidx.arch.app.components.AppContextLike;

import com.file.explorer.R;
import com.file.explorer.archive.ArchiveMimeTypes;
import com.file.explorer.archive.ArchiveUtils;
import com.file.explorer.archive.StreamDescriptors;
import com.file.explorer.foundation.bean.ConnectionLink;
import com.file.explorer.foundation.bean.DocumentField;
import com.file.explorer.foundation.utils.MimeUtils;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.FileHeader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The storage documents backend behind FileExplorerProvider: the device's storage roots, their
 * folders and files, and the entries of zip archives opened in place. Document ids are
 * "rootId:relative/path"; an archive entry appends NUL and the entry path (see ArchivePath).
 */
public final class DocumentsBridge {

    public static final Uri CONTENT_URI = MediaStore.Files.getContentUri("external");

    public static final Uri BASE_URI = CONTENT_URI;

    public static final String PRIMARY_ROOT = "primary";

    private static final DocumentsBridge INSTANCE = new DocumentsBridge();

    private static final String[] ROOT_PROJECTION = {
            Root.COLUMN_ROOT_ID, Root.COLUMN_DOCUMENT_ID, Root.COLUMN_TITLE, Root.COLUMN_FLAGS,
            Root.COLUMN_AVAILABLE_BYTES, Root.COLUMN_CAPACITY_BYTES, DocumentsUris.ColumnConstants.PATH_COLUMN
    };

    private final Map<String, ConnectionLink> roots = new LinkedHashMap<>();

    private final Map<String, Pair<String, ZipFile>> archives = new LinkedHashMap<>();

    private DocumentsBridge() {
    }

    public static DocumentsBridge getInstance() {
        return INSTANCE;
    }

    public static DocumentsBridge getProvider() {
        return INSTANCE;
    }

    /**
     * The media store columns, in the order the category and recent lists read them by position:
     * id, title, MIME type, size, path, modification time in seconds.
     */
    public static final class MediaProjection {
        public static final String[] COLUMNS = {
                MediaStore.MediaColumns._ID,
                MediaStore.MediaColumns.TITLE,
                MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.SIZE,
                MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.DATE_MODIFIED
        };
    }

    /**
     * A root as the breadcrumb starts from it.
     */
    public static final class RootBuilder {
        public String rootId;
        public String documentId;
        public String title;
        public String name;
        public int flags;
        public File path;
        public File rootFile;
        public String authority;
    }

    // ---------------------------------------------------------------- roots

    public synchronized void updateRoots(Context context) {
        roots.clear();
        File storage = Environment.getExternalStorageDirectory();
        long available = 0;
        long capacity = 0;
        try {
            StatFs stat = new StatFs(storage.getAbsolutePath());
            available = stat.getAvailableBytes();
            capacity = stat.getTotalBytes();
        } catch (IllegalArgumentException ignored) {
            // storage not mounted
        }
        String title = context == null ? PRIMARY_ROOT : context.getString(R.string.explorer_root_internal);
        roots.put(PRIMARY_ROOT, new ConnectionLink(PRIMARY_ROOT, PRIMARY_ROOT + ":", title,
                available, capacity, storage,
                Root.FLAG_SUPPORTS_CREATE | Root.FLAG_SUPPORTS_SEARCH | Root.FLAG_SUPPORTS_RECENTS
                        | Root.FLAG_LOCAL_ONLY | Root.FLAG_SUPPORTS_IS_CHILD));
    }

    private synchronized Map<String, ConnectionLink> roots() {
        if (roots.isEmpty()) {
            updateRoots(AppContextLike.getAppContext());
        }
        return roots;
    }

    public ConnectionLink getRoot(String id) {
        return roots().get(id);
    }

    public synchronized void releaseArchives() {
        archives.clear();
    }

    public Cursor queryRoots(String[] projection) {
        MatrixCursor cursor = new MatrixCursor(projection != null ? projection : ROOT_PROJECTION);
        for (ConnectionLink root : roots().values()) {
            cursor.newRow()
                    .add(Root.COLUMN_ROOT_ID, root.rootId)
                    .add(Root.COLUMN_DOCUMENT_ID, root.documentId)
                    .add(Root.COLUMN_TITLE, root.title)
                    .add(Root.COLUMN_FLAGS, root.flags)
                    .add(Root.COLUMN_AVAILABLE_BYTES, root.availableBytes)
                    .add(Root.COLUMN_CAPACITY_BYTES, root.capacityBytes)
                    .add(Root.COLUMN_MIME_TYPES, "*/*")
                    .add(DocumentsUris.ColumnConstants.PATH_COLUMN, root.file.getAbsolutePath());
        }
        return cursor;
    }

    // ---------------------------------------------------------------- ids and files

    /**
     * The file of a document id; for an archive entry, the archive's file.
     */
    public File resolveFile(String documentId) throws FileNotFoundException {
        if (documentId == null) {
            throw new FileNotFoundException("null document id");
        }
        if (ArchiveUtils.isArchivePath(documentId)) {
            documentId = ArchivePath.parse(documentId).archivePath;
        }
        int colon = documentId.indexOf(':', 1);
        String rootId = colon < 0 ? documentId : documentId.substring(0, colon);
        ConnectionLink root = getRoot(rootId);
        if (root == null) {
            throw new FileNotFoundException("No root for " + documentId);
        }
        String relative = colon < 0 ? "" : documentId.substring(colon + 1);
        return relative.isEmpty() ? root.file : new File(root.file, relative);
    }

    public String getDocumentId(File file) throws FileNotFoundException {
        String path = file.getAbsolutePath();
        for (ConnectionLink root : roots().values()) {
            String rootPath = root.file.getAbsolutePath();
            if (path.equals(rootPath)) {
                return root.documentId;
            }
            if (path.startsWith(rootPath + File.separator)) {
                return root.rootId + ":" + path.substring(rootPath.length() + 1);
            }
        }
        throw new FileNotFoundException("No root holds " + path);
    }

    /**
     * A preview of an image or video is read from the file itself.
     */
    public String getThumbnailPath(File file) throws FileNotFoundException {
        if (!file.exists()) {
            throw new FileNotFoundException(file.getAbsolutePath());
        }
        return file.getAbsolutePath();
    }

    public static RootBuilder buildRoot(String authority, String path) throws FileNotFoundException {
        String rootId = path;
        int colon = path.indexOf(':', 1);
        if (colon >= 0) {
            rootId = path.substring(0, colon);
        }
        RootBuilder builder = new RootBuilder();
        builder.authority = authority;
        if (DocumentsUris.STORAGE_AUTHORITY.equals(authority)) {
            ConnectionLink root = INSTANCE.getRoot(rootId);
            if (root == null) {
                throw new FileNotFoundException("No root " + rootId);
            }
            builder.rootId = root.rootId;
            builder.documentId = root.documentId;
            builder.title = root.title;
            builder.flags = root.flags;
            builder.path = root.file;
        } else {
            ContentResolver resolver = AppContextLike.getAppContext().getContentResolver();
            try (Cursor cursor = resolver.query(DocumentsContract.buildRootsUri(authority), null, null, null, null)) {
                while (cursor != null && cursor.moveToNext()) {
                    if (!rootId.equals(CursorColumns.getString(cursor, Root.COLUMN_ROOT_ID))) {
                        continue;
                    }
                    builder.rootId = rootId;
                    builder.documentId = CursorColumns.getString(cursor, Root.COLUMN_DOCUMENT_ID);
                    builder.title = CursorColumns.getString(cursor, Root.COLUMN_TITLE);
                    builder.flags = CursorColumns.getInt(cursor, Root.COLUMN_FLAGS);
                    builder.path = new File(CursorColumns.getString(cursor, DocumentsUris.ColumnConstants.PATH_COLUMN));
                }
            }
            if (builder.rootId == null) {
                throw new FileNotFoundException("No root " + rootId + " at " + authority);
            }
        }
        builder.name = builder.title;
        builder.rootFile = builder.path;
        return builder;
    }

    /**
     * The document id of filePath under the root whose folder is rootPath.
     */
    public static String buildPath(String authority, String rootPath, String filePath) throws FileNotFoundException {
        String rootId = null;
        if (DocumentsUris.STORAGE_AUTHORITY.equals(authority)) {
            for (ConnectionLink root : INSTANCE.roots().values()) {
                if (root.file.getAbsolutePath().equals(rootPath)) {
                    rootId = root.rootId;
                }
            }
        } else {
            ContentResolver resolver = AppContextLike.getAppContext().getContentResolver();
            try (Cursor cursor = resolver.query(DocumentsContract.buildRootsUri(authority), null, null, null, null)) {
                while (cursor != null && cursor.moveToNext()) {
                    if (rootPath.equals(CursorColumns.getString(cursor, DocumentsUris.ColumnConstants.PATH_COLUMN))) {
                        rootId = CursorColumns.getString(cursor, Root.COLUMN_ROOT_ID);
                    }
                }
            }
        }
        if (rootId == null) {
            throw new FileNotFoundException("No root at " + rootPath);
        }
        String relative = filePath.length() > rootPath.length() ? filePath.substring(rootPath.length()) : "";
        while (relative.startsWith(File.separator)) {
            relative = relative.substring(1);
        }
        return rootId + ":" + relative;
    }

    // ---------------------------------------------------------------- documents

    public String getDocumentType(String documentId) throws FileNotFoundException {
        if (ArchiveUtils.isArchivePath(documentId)) {
            String entry = ArchivePath.parse(documentId).entryPath;
            return entry.endsWith("/") ? Document.MIME_TYPE_DIR : MimeUtils.getMimeType(new File(entry));
        }
        File file = resolveFile(documentId);
        if (!file.exists()) {
            throw new FileNotFoundException(documentId);
        }
        return MimeUtils.getMimeType(file);
    }

    /**
     * The root id and the absolute path of a document.
     */
    public Pair<String, String> resolveDocumentPath(String documentId) throws FileNotFoundException {
        return Pair.create(DocumentsUris.getRootId(documentId), resolveFile(documentId).getAbsolutePath());
    }

    public boolean isChildDocument(String parentDocumentId, String documentId) {
        if (documentId == null || parentDocumentId == null) {
            return false;
        }
        if (documentId.equals(parentDocumentId)) {
            return true;
        }
        String prefix = parentDocumentId.endsWith(":") || parentDocumentId.endsWith("/")
                ? parentDocumentId : parentDocumentId + "/";
        return documentId.startsWith(prefix) || documentId.startsWith(parentDocumentId + ArchivePath.SEPARATOR);
    }

    public Cursor queryDocument(String documentId, String[] projection) throws FileNotFoundException {
        MatrixCursor cursor = new MatrixCursor(SAFDocumentsProvider.getProjection(projection));
        if (ArchiveUtils.isArchivePath(documentId)) {
            ArchivePath path = ArchivePath.parse(documentId);
            String entry = path.entryPath.startsWith("/") ? path.entryPath.substring(1) : path.entryPath;
            FileHeader header = findHeader(openArchive(path.archivePath), entry);
            addEntryRow(cursor, path.archivePath, entry, header == null || header.isDirectory(), header, 0);
            return cursor;
        }
        File file = resolveFile(documentId);
        if (!file.exists()) {
            throw new FileNotFoundException(documentId);
        }
        addFileRow(cursor, documentId, file);
        return cursor;
    }

    public Cursor queryChildDocuments(String parentDocumentId, String[] projection, String sortOrder) throws FileNotFoundException {
        MatrixCursor cursor = new MatrixCursor(SAFDocumentsProvider.getProjection(projection));
        File parent = resolveFile(parentDocumentId);
        if (ArchiveUtils.isArchivePath(parentDocumentId) || parent.isFile()) {
            ArchivePath path = ArchivePath.parse(parentDocumentId);
            listEntries(cursor, path.archivePath, path.entryPath);
            return cursor;
        }
        File[] children = parent.listFiles();
        if (children == null) {
            throw new FileNotFoundException(parentDocumentId);
        }
        String prefix = parentDocumentId.endsWith(":") ? parentDocumentId : parentDocumentId + "/";
        for (File child : children) {
            addFileRow(cursor, prefix + child.getName(), child);
        }
        return cursor;
    }

    /**
     * Files and folders under the root whose name contains the query, ignoring case; an empty
     * query finds nothing.
     */
    public Cursor querySearchDocuments(String rootId, String query, String[] projection) throws FileNotFoundException {
        MatrixCursor cursor = new MatrixCursor(SAFDocumentsProvider.getProjection(projection));
        if (TextUtils.isEmpty(query)) {
            return cursor;
        }
        ConnectionLink root = getRoot(rootId);
        if (root == null) {
            throw new FileNotFoundException("No root " + rootId);
        }
        String needle = query.toLowerCase(Locale.ROOT);
        Deque<File> pending = new ArrayDeque<>();
        pending.add(root.file);
        while (!pending.isEmpty() && cursor.getCount() < DocumentsUris.DEFAULT_LIMIT) {
            File[] children = pending.removeFirst().listFiles();
            if (children == null) {
                continue;
            }
            for (File child : children) {
                if (child.isDirectory()) {
                    pending.add(child);
                }
                if (child.getName().toLowerCase(Locale.ROOT).contains(needle)) {
                    addFileRow(cursor, getDocumentId(child), child);
                }
            }
        }
        return cursor;
    }

    /**
     * The most recently changed files of the media store, columns as MediaProjection.COLUMNS.
     */
    public Cursor queryRecentDocuments(Context context, String rootId, String[] projection) throws FileNotFoundException {
        if (getRoot(rootId) == null) {
            throw new FileNotFoundException("No root " + rootId);
        }
        return context.getContentResolver().query(CONTENT_URI, MediaProjection.COLUMNS,
                MediaStore.MediaColumns.MIME_TYPE + " IS NOT NULL", null,
                MediaStore.MediaColumns.DATE_MODIFIED + " DESC");
    }

    /**
     * The recent files under the root as document rows, for the provider's callers.
     */
    public Cursor queryRecentDocumentRows(Context context, String rootId, String[] projection) throws FileNotFoundException {
        MatrixCursor cursor = new MatrixCursor(SAFDocumentsProvider.getProjection(projection));
        try (Cursor recent = queryRecentDocuments(context, rootId, null)) {
            String rootPath = getRoot(rootId).file.getAbsolutePath() + File.separator;
            while (recent != null && recent.moveToNext()) {
                String path = CursorColumns.getString(recent, MediaStore.MediaColumns.DATA);
                if (path != null && path.startsWith(rootPath)) {
                    addFileRow(cursor, rootId + ":" + path.substring(rootPath.length()), new File(path));
                }
            }
        }
        return cursor;
    }

    public ParcelFileDescriptor openDocument(Context context, String documentId, String mode,
                                             CancellationSignal signal) throws FileNotFoundException {
        if (ArchiveUtils.isArchivePath(documentId)) {
            ArchivePath path = ArchivePath.parse(documentId);
            String entry = path.entryPath.startsWith("/") ? path.entryPath.substring(1) : path.entryPath;
            ZipFile zipFile = openArchive(path.archivePath);
            FileHeader header = findHeader(zipFile, entry);
            if (header == null || header.isDirectory()) {
                throw new FileNotFoundException(documentId);
            }
            try {
                return StreamDescriptors.fromInputStream(zipFile.getInputStream(header));
            } catch (IOException e) {
                throw new FileNotFoundException(e.getMessage());
            }
        }
        File file = resolveFile(documentId);
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    /**
     * Images are their own thumbnails; other types have none.
     */
    public AssetFileDescriptor openDocumentThumbnail(Context context, String documentId, Point sizeHint,
                                                     CancellationSignal signal) throws FileNotFoundException {
        File file = resolveFile(documentId);
        if (!MimeFlags.mimeMatches(new String[]{"image/*"}, MimeUtils.getMimeType(file))) {
            throw new FileNotFoundException("No thumbnail for " + documentId);
        }
        return new AssetFileDescriptor(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY),
                0, AssetFileDescriptor.UNKNOWN_LENGTH);
    }

    /**
     * Creates an empty file or a folder (by MIME type) under a free name in the parent folder.
     */
    public String createDocument(String parentDocumentId, String mimeType, String displayName) throws FileNotFoundException {
        File parent = resolveFile(parentDocumentId);
        File file = MimeUtils.findUniqueFile(new File(parent, displayName));
        boolean created;
        try {
            created = Document.MIME_TYPE_DIR.equals(mimeType) ? file.mkdir() : file.createNewFile();
        } catch (IOException e) {
            created = false;
        }
        if (!created) {
            throw new FileNotFoundException("Cannot create " + file);
        }
        return getDocumentId(file);
    }

    public String renameDocument(String documentId, String displayName) throws FileNotFoundException {
        if (ArchiveUtils.isArchivePath(documentId)) {
            throw new FileNotFoundException("Cannot rename an archive entry: " + documentId);
        }
        File file = resolveFile(documentId);
        File target = new File(file.getParentFile(), displayName);
        if (target.exists() || !file.renameTo(target)) {
            throw new FileNotFoundException("Cannot rename " + documentId + " to " + displayName);
        }
        return getDocumentId(target);
    }

    public void deleteDocument(String documentId) throws FileNotFoundException {
        if (ArchiveUtils.isArchivePath(documentId)) {
            throw new FileNotFoundException("Cannot delete an archive entry: " + documentId);
        }
        try {
            MimeUtils.delete(resolveFile(documentId));
        } catch (IOException e) {
            throw new FileNotFoundException(e.getMessage());
        }
    }

    // ---------------------------------------------------------------- rows

    private static void addFileRow(MatrixCursor cursor, String documentId, File file) {
        String mimeType = MimeUtils.getMimeType(file);
        int flags = Document.FLAG_SUPPORTS_DELETE | Document.FLAG_SUPPORTS_RENAME
                | Document.FLAG_SUPPORTS_COPY | Document.FLAG_SUPPORTS_MOVE;
        int count = 0;
        if (file.isDirectory()) {
            flags |= Document.FLAG_DIR_SUPPORTS_CREATE;
            String[] names = file.list();
            count = names == null ? 0 : names.length;
        } else {
            flags |= Document.FLAG_SUPPORTS_WRITE;
            if (MimeFlags.mimeMatches(MimeFlags.THUMBNAIL_MIME_TYPES, mimeType)) {
                flags |= Document.FLAG_SUPPORTS_THUMBNAIL;
            }
        }
        cursor.newRow()
                .add(Document.COLUMN_DOCUMENT_ID, documentId)
                .add(Document.COLUMN_MIME_TYPE, mimeType)
                .add(DocumentsUris.ColumnConstants.PATH_COLUMN, file.getAbsolutePath())
                .add(Document.COLUMN_DISPLAY_NAME, file.getName())
                .add(Document.COLUMN_LAST_MODIFIED, file.lastModified())
                .add(Document.COLUMN_FLAGS, flags)
                .add(Document.COLUMN_SIZE, file.isDirectory() ? 0 : file.length())
                .add(DocumentsUris.ColumnConstants.FILE_COUNT_COLUMN, count);
    }

    private static void addEntryRow(MatrixCursor cursor, String archiveId, String entry, boolean directory,
                                    FileHeader header, int count) {
        String trimmed = entry.endsWith("/") ? entry.substring(0, entry.length() - 1) : entry;
        String name = trimmed.substring(trimmed.lastIndexOf('/') + 1);
        String entryPath = directory && !entry.isEmpty() && !entry.endsWith("/") ? entry + "/" : entry;
        cursor.newRow()
                .add(Document.COLUMN_DOCUMENT_ID, new ArchivePath(archiveId, "/" + entryPath).toPath(ArchivePath.SEPARATOR))
                .add(Document.COLUMN_MIME_TYPE, directory ? Document.MIME_TYPE_DIR : MimeUtils.getMimeType(new File(name)))
                .add(DocumentsUris.ColumnConstants.PATH_COLUMN, entryPath)
                .add(Document.COLUMN_DISPLAY_NAME, name)
                .add(Document.COLUMN_LAST_MODIFIED, header == null ? 0 : header.getLastModifiedTimeEpoch())
                .add(Document.COLUMN_FLAGS, 0)
                .add(Document.COLUMN_SIZE, header == null ? 0 : header.getUncompressedSize())
                .add(DocumentsUris.ColumnConstants.FILE_COUNT_COLUMN, count);
    }

    /**
     * The direct children of the entry folder (root "/"), including folders that only appear in
     * the paths of their entries; a folder's row takes its own entry wherever that comes.
     */
    private void listEntries(MatrixCursor cursor, String archiveId, String entryPath) throws FileNotFoundException {
        ZipFile zipFile = openArchive(archiveId);
        String prefix = entryPath.startsWith("/") ? entryPath.substring(1) : entryPath;
        Map<String, FileHeader> children = new LinkedHashMap<>();
        Map<String, Boolean> directories = new LinkedHashMap<>();
        Map<String, Set<String>> contents = new HashMap<>();
        try {
            for (FileHeader header : zipFile.getFileHeaders()) {
                String name = header.getFileName();
                if (!name.startsWith(prefix) || name.equals(prefix)) {
                    continue;
                }
                String rest = name.substring(prefix.length());
                int slash = rest.indexOf('/');
                String child = slash < 0 ? rest : rest.substring(0, slash + 1);
                boolean directory = slash >= 0;
                if (!directories.containsKey(child)) {
                    directories.put(child, directory);
                    contents.put(child, new HashSet<>());
                }
                if (child.equals(rest)) {
                    children.put(child, header);
                } else {
                    String inner = rest.substring(child.length());
                    int next = inner.indexOf('/');
                    contents.get(child).add(next < 0 ? inner : inner.substring(0, next));
                }
            }
        } catch (IOException e) {
            throw new FileNotFoundException(e.getMessage());
        }
        for (Map.Entry<String, Boolean> child : directories.entrySet()) {
            addEntryRow(cursor, archiveId, prefix + child.getKey(), child.getValue(), children.get(child.getKey()),
                    contents.get(child.getKey()).size());
        }
    }

    private static FileHeader findHeader(ZipFile zipFile, String entry) throws FileNotFoundException {
        try {
            return entry.isEmpty() ? null : zipFile.getFileHeader(entry);
        } catch (IOException e) {
            throw new FileNotFoundException(e.getMessage());
        }
    }

    private synchronized ZipFile openArchive(String archiveId) throws FileNotFoundException {
        File file = resolveFile(archiveId);
        if (!file.isFile() || !ArchiveMimeTypes.isSupported(MimeUtils.getMimeType(file))) {
            throw new FileNotFoundException("Not an archive: " + archiveId);
        }
        String stamp = file.lastModified() + ":" + file.length();
        Pair<String, ZipFile> archive = archives.get(archiveId);
        if (archive == null || !archive.first.equals(stamp)) {
            archive = Pair.create(stamp, new ZipFile(file));
            archives.put(archiveId, archive);
        }
        return archive.second;
    }

    // ---------------------------------------------------------------- fields

    /**
     * A row of any of the document cursors above (or of the network provider's) as a field; an
     * archive entry keeps its document id as locator and its entry path as path.
     */
    public static DocumentField toDocumentField(Cursor cursor) {
        String documentId = CursorColumns.getString(cursor, Document.COLUMN_DOCUMENT_ID);
        int colon = documentId == null ? -1 : documentId.indexOf(':', 1);
        String rootId = colon < 0 ? documentId : documentId.substring(0, colon);
        String authority = rootId != null && INSTANCE.getRoot(rootId) != null
                ? DocumentsUris.STORAGE_AUTHORITY : DocumentsUris.NETWORK_AUTHORITY;
        boolean entry = ArchiveUtils.isArchivePath(documentId);
        Uri uri = documentId == null ? null : DocumentsContract.buildDocumentUri(authority, documentId);
        DocumentField field = new DocumentField(documentId, null, uri,
                CursorColumns.getString(cursor, Document.COLUMN_DISPLAY_NAME),
                CursorColumns.getString(cursor, Document.COLUMN_MIME_TYPE),
                CursorColumns.getString(cursor, DocumentsUris.ColumnConstants.PATH_COLUMN),
                CursorColumns.getLong(cursor, Document.COLUMN_LAST_MODIFIED),
                CursorColumns.getInt(cursor, Document.COLUMN_FLAGS),
                Math.max(0, CursorColumns.getLong(cursor, Document.COLUMN_SIZE)));
        field.setFileCount(CursorColumns.getInt(cursor, DocumentsUris.ColumnConstants.FILE_COUNT_COLUMN));
        if (entry) {
            field.locator = documentId;
        }
        return field;
    }
}
