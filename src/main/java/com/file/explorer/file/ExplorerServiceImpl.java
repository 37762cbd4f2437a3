package com.file.explorer.file;

import android.content.Context;
import android.net.Uri;

import androidx.arch.app.components.AppContextLike;
import androidx.fragment.app.Fragment;

import com.file.explorer.archive.ArchiveMimeTypes;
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
 * The file manager module's service: the dashboard's search tab, the bookmarks (kept as paths in
 * the "explorer" preferences), the recent media of the home tab and the storage root.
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
        String documentId;
        try {
            documentId = DocumentsBridge.getInstance().getDocumentId(file);
        } catch (FileNotFoundException e) {
            documentId = null;
        }
        Uri uri = documentId == null ? Uri.fromFile(file) : DocumentsUris.documentUri(documentId);
        return new DocumentField(documentId, null, uri, file.getName(), MimeUtils.getMimeType(file),
                path, file.lastModified(), 0, file.length());
    }

    @Override
    public void selectItems(List<DocumentField> list) {
        List<String> paths = bookmarkPaths();
        for (DocumentField field : list) {
            if (field.path != null && !paths.contains(field.path)) {
                paths.add(field.path);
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
        if (paths.remove(documentField.path)) {
            saveBookmarks(paths);
        }
    }

    @Override
    public boolean canOpen(DocumentField documentField) {
        return documentField != null && bookmarkPaths().contains(documentField.path);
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
