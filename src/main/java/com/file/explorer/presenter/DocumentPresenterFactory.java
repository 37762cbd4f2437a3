package com.file.explorer.presenter;

import android.net.Uri;

/**
 * Callers get only the FileOperator interface, so the concrete presenter class can change without
 * touching them.
 */
public final class DocumentPresenterFactory {
    /**
     * Factory method that builds a {@link FileBrowserPresenter} for the given {@link Uri}.
     *
     * @param view the document view or view group to be shown.
     * @param uri  the uri of the document to be shown.
     * @return a presenter for the given {@link Uri}.
     */
    public static FileBrowserContracts.FileOperator newDocumentPresenter(FileBrowserContracts.FileListView view, Uri uri) {
        return new FileBrowserPresenter(view, uri);
    }
}
