package com.file.explorer.file;

import android.content.Context;
import android.net.Uri;
import android.provider.DocumentsContract.Document;

import androidx.arch.app.components.AppContextLike;
import androidx.fragment.app.Fragment;

import com.file.explorer.archive.ArchiveMimeTypes;
import com.file.explorer.archive.ArchiveUtils;
import com.file.explorer.foundation.bean.BookmarkItem;
import com.file.explorer.foundation.bean.ConnectionLink;
import com.file.explorer.foundation.bean.DocumentField;
import com.file.explorer.foundation.preference.PreferenceHelper;
import com.file.explorer.foundation.preference.PreferenceStore;
import com.file.explorer.foundation.service.ExplorerService;
import com.file.explorer.foundation.utils.MimeUtils;
import com.file.explorer.provider.DocumentsBridge;
import com.file.explorer.provider.DocumentsUris;
import com.file.explorer.provider.FileExplorerProvider;
import com.file.explorer.provider.OperationProvider;
import com.file.explorer.search.SearchFragment;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The file manager module's service: the dashboard's search tab, the bookmarks (kept as paths, or
 * a zip entry's document id, in the "explorer" preferences), the recent media of the home tab and
 * the storage root.
 */
public final class ExplorerServiceImpl implements ExplorerService {

    private static final String KEY_BOOKMARKS = "bookmarks";

    private final List<ExplorerListener> listeners = new CopyOnWriteArrayList<>();

    private PreferenceStore preferences() {
        return PreferenceHelper.getStore("explorer");
    }

    @Override
    public Class<?> getKeyClass() {
        return ExplorerService.class;
    }

    @Override
    public Fragment createFragment() {
        return new SearchFragment();
    }

    private synchronized List<String> bookmarkPaths() {
        List<String> paths = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(preferences().getString(KEY_BOOKMARKS, "[]"));
            for (int i = 0; i < array.length(); i++) {
                paths.add(array.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return paths;
    }

    private synchronized void saveBookmarks(List<String> paths) {
        preferences().put(KEY_BOOKMARKS, new JSONArray(paths).toString());
        for (ExplorerListener listener : listeners) {
            listener.onSuccess2();
        }
    }

    /**
     * A field for a bookmarked path; it keeps its name and type after the file is gone.
     */
    private static DocumentField fieldOf(String path) {
        File file = new File(path);
        boolean entry = false;
        String documentId;
        try {
            entry = ArchiveUtils.isArchivePath(path) && DocumentsBridge.getInstance().resolveFile(path).isFile();
            documentId = entry ? path : DocumentsBridge.getInstance().getDocumentId(file);
        } catch (FileNotFoundException e) {
            documentId = null;
        }
        Uri uri = documentId == null ? Uri.fromFile(file) : DocumentsUris.documentUri(documentId);
        DocumentField field = new DocumentField(documentId, null, uri, file.getName(),
                path.endsWith("/") ? Document.MIME_TYPE_DIR : MimeUtils.getMimeType(file),
                path, file.lastModified(), 0, file.length());
        field.locator = entry ? path : null;
        return field;
    }

    private static String pathOf(DocumentField field) {
        return field.isArchiveEntry() ? field.locator : field.path;
    }

    @Override
    public void selectItems(List<DocumentField> list) {
        List<String> paths = bookmarkPaths();
        for (DocumentField field : list) {
            if (pathOf(field) != null && !paths.contains(pathOf(field))) {
                paths.add(pathOf(field));
            }
        }
        saveBookmarks(paths);
    }

    @Override
    public void addFavorite(DocumentField documentField) {
        List<DocumentField> list = new ArrayList<>();
        list.add(documentField);
        selectItems(list);
    }

    @Override
    public void removeFavorite(DocumentField documentField) {
        List<String> paths = bookmarkPaths();
        if (paths.remove(pathOf(documentField))) {
            saveBookmarks(paths);
        }
    }

    @Override
    public boolean canOpen(DocumentField documentField) {
        return documentField != null && bookmarkPaths().contains(pathOf(documentField));
    }

    @Override
    public List<BookmarkItem> getCategories() {
        List<BookmarkItem> items = new ArrayList<>();
        for (String path : bookmarkPaths()) {
            items.add(new BookmarkItem(fieldOf(path)));
        }
        return items;
    }

    /**
     * Removes the bookmark of the item; false when it was not bookmarked.
     */
    @Override
    public boolean isSupported(BookmarkItem bookmarkItem) {
        List<String> paths = bookmarkPaths();
        for (String path : paths) {
            if (path.equals(bookmarkItem.path)) {
                paths.remove(path);
                saveBookmarks(paths);
                return true;
            }
        }
        return false;
    }

    /**
     * The recently changed media files of the primary storage.
     */
    @Override
    public List<DocumentField> getFavorites() {
        return FileExplorerProvider.getRecentDocuments(AppContextLike.getAppContext());
    }

    /**
     * Whether the archive at path can be browsed in place.
     */
    @Override
    public boolean isAccessible(String path) {
        return path != null && ArchiveMimeTypes.isSupported(MimeUtils.getMimeType(new File(path)));
    }

    @Override
    public File resolveFile(String locationUri) throws FileNotFoundException {
        return DocumentsBridge.getInstance().resolveFile(
                DocumentsUris.getDocumentIdFromUri(Uri.parse(locationUri)));
    }

    @Override
    public void openDocument(Context context, DocumentField documentField) {
        OperationProvider.openFile(context, documentField);
    }

    @Override
    public void addListener(ExplorerListener explorerListener) {
        listeners.add(explorerListener);
    }

    @Override
    public void removeListener(ExplorerListener explorerListener) {
        listeners.remove(explorerListener);
    }

    @Override
    public ConnectionLink getNavigationState() {
        return DocumentsBridge.getInstance().getRoot(DocumentsBridge.PRIMARY_ROOT);
    }
}
