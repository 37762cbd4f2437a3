package com.file.explorer.presenter;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.annotation.NonNull;

import com.file.explorer.foundation.bean.DocumentField;

import java.util.List;

/**
 * The videos of one folder (type 3), by bucket id.
 */
public class VideoListPresenter extends ImageListPresenter {

    public VideoListPresenter(long bucketId) {
        super(bucketId);
    }

    @NonNull
    @Override
    public Uri[] getContentUris() {
        return new Uri[]{MediaStore.Video.Media.EXTERNAL_CONTENT_URI};
    }

    @Override
    public int getFileType() {
        return 3;
    }

    @Override
    public void loadItems(@NonNull List<DocumentField> files, @NonNull Cursor cursor, Uri contentUri) {
        while (cursor.moveToNext()) {
            long id = cursor.getLong(ImageColumns.ID);
            Uri uri = ContentUris.withAppendedId(contentUri, id);
            files.add(new DocumentField(id, null, uri, cursor.getString(ImageColumns.DISPLAY_NAME),
                    cursor.getString(ImageColumns.MIME_TYPE), cursor.getString(ImageColumns.DATA),
                    cursor.getLong(ImageColumns.DATE_MODIFIED) * 1000, 5, cursor.getLong(ImageColumns.SIZE), 3));
        }
    }
}
