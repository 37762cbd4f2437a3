package com.file.explorer.presenter;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.arch.app.components.AppContextLike;

import com.file.explorer.foundation.bean.DocumentField;

import java.util.List;

/**
 * The video category (type 2): videos grouped by their folder (bucket).
 */
public class VideoFolderPresenter extends ImageFolderPresenter {

    @NonNull
    @Override
    public Uri[] getContentUris() {
        return new Uri[]{MediaStore.Video.Media.EXTERNAL_CONTENT_URI};
    }

    @Override
    public int getFileType() {
        return 2;
    }

    @Override
    public void deleteItems(List<DocumentField> folders) {
        ContentResolver contentResolver = AppContextLike.getAppContext().getContentResolver();
        for (DocumentField folder : folders) {
            contentResolver.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Video.Media.BUCKET_ID + " = ?", new String[]{String.valueOf(folder.id)});
        }
    }
}
