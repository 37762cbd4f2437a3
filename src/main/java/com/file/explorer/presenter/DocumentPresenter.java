package com.file.explorer.presenter;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore.MediaColumns;

import androidx.annotation.NonNull;

import com.file.explorer.file.FileTargetInjector;
import com.file.explorer.foundation.adapt.TargetInjector;
import com.file.explorer.foundation.bean.DocumentField;
import com.file.explorer.provider.DocumentsBridge;

import java.util.List;

/**
 * The documents category (type 4): text, PDF and office files the media store knows and that
 * are still on disk. They are deleted from disk like files of the browser.
 */
public class DocumentPresenter extends MediaQueryPresenter {

    public static final String[] MIME_TYPES = {
            "text/plain",
            "application/pdf",
            "application/msword",
            "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
            "application/vnd.ms-excel",
            "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
            "application/vnd.ms-powerpoint",
            "application/vnd.openxmlformats-officedocument.presentationml.presentation",
    };

    @Override
    public int getFileType() {
        return 4;
    }

    @Override
    public boolean isGridMode() {
        return false;
    }

    @NonNull
    @Override
    public Uri[] getContentUris() {
        return new Uri[]{DocumentsBridge.CONTENT_URI};
    }

    @Override
    public String[] getProjection(Uri contentUri) {
        return DocumentsBridge.MediaProjection.COLUMNS;
    }

    @Override
    public String getSelection(Uri uri) {
        StringBuilder selection = new StringBuilder(MediaColumns.MIME_TYPE).append(" IN (");
        for (int i = 0; i < MIME_TYPES.length; i++) {
            selection.append(i == 0 ? "?" : ",?");
        }
        return selection.append(')').toString();
    }

    @Override
    public String[] getSelectionArgs(Uri uri) {
        return MIME_TYPES;
    }

    @Override
    public void loadItems(@NonNull List<DocumentField> files, @NonNull Cursor cursor, Uri contentUri) {
        FileTypePresenter.fillFromCursor(files, cursor, 2);
    }

    @Override
    public TargetInjector<DocumentField> createInjector(int viewType) {
        return new FileTargetInjector();
    }
}
