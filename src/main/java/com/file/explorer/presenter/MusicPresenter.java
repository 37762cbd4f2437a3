package com.file.explorer.presenter;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.annotation.NonNull;

import com.file.explorer.file.FileTargetInjector;
import com.file.explorer.foundation.adapt.TargetInjector;
import com.file.explorer.foundation.bean.DocumentField;

import java.util.List;

/**
 * The audio category (type 5): the music of one folder (bucket id), or all of it for an id of 0
 * or less.
 */
public class MusicPresenter extends ImageListPresenter {

    public MusicPresenter(long bucketId) {
        super(bucketId);
    }

    @NonNull
    @Override
    public Uri[] getContentUris() {
        return new Uri[]{MediaStore.Audio.Media.EXTERNAL_CONTENT_URI};
    }

    @Override
    public int getFileType() {
        return 5;
    }

    @Override
    public String getSelection(Uri uri) {
        return bucketId > 0 ? super.getSelection(uri) : null;
    }

    @Override
    public int getGridSpan() {
        return 4;
    }

    @Override
    public TargetInjector<DocumentField> createInjector(int viewType) {
        return new FileTargetInjector();
    }

    @Override
    public void loadItems(@NonNull List<DocumentField> files, @NonNull Cursor cursor, Uri contentUri) {
        while (cursor.moveToNext()) {
            long id = cursor.getLong(ImageColumns.ID);
            Uri uri = ContentUris.withAppendedId(contentUri, id);
            files.add(new DocumentField(id, null, uri, cursor.getString(ImageColumns.DISPLAY_NAME),
                    cursor.getString(ImageColumns.MIME_TYPE), cursor.getString(ImageColumns.DATA),
                    cursor.getLong(ImageColumns.DATE_MODIFIED) * 1000, 0, cursor.getLong(ImageColumns.SIZE), 4));
        }
    }
}
