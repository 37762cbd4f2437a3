/*
 * Slice contract for the file explorer. It creates the explorer Fragment and keeps a favorites
 * list of DocumentField items. It also takes item selections, lists BookmarkItem categories,
 * checks whether a path is accessible, and decides whether a document can be opened or opens it.
 * ExplorerListener instances receive start, onSuccess2 and failure callbacks once added with
 * addListener, and they stop after removeListener.
 */
package com.file.explorer.foundation.service;

import android.content.Context;

import androidx.arch.core.module.Slice;
import androidx.fragment.app.Fragment;

import com.file.explorer.foundation.bean.BookmarkItem;
import com.file.explorer.foundation.bean.ConnectionLink;
import com.file.explorer.foundation.bean.DocumentField;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

public interface ExplorerService extends Slice {

    Fragment createFragment();
    void addFavorite(DocumentField documentField);
    List<DocumentField> getFavorites();
    void removeFavorite(DocumentField documentField);
    void selectItems(List<DocumentField> list);
    boolean isSupported(BookmarkItem bookmarkItem);
    boolean isAccessible(String path);
    List<BookmarkItem> getCategories();
    /**
     * Callers must handle FileNotFoundException when the location URI cannot be resolved to a
     * File.
     */
    File resolveFile(String locationUri) throws FileNotFoundException;
    boolean canOpen(DocumentField documentField);
    void openDocument(Context context, DocumentField documentField);
    void addListener(ExplorerListener explorerListener);
    void removeListener(ExplorerListener explorerListener);
    ConnectionLink getNavigationState();

    @Override
    Class<?> getKeyClass();

    interface ExplorerListener{
        void onStart();
        void onSuccess2();
        void onFailure();
    }

}
