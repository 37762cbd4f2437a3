package com.file.explorer.presenter;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.arch.app.components.AppContextLike;
import androidx.arch.app.components.Resource;
import androidx.arch.ui.recycler.adapter.RecyclerAdapter;
import androidx.arch.ui.recycler.holder.ViewFinder;
import androidx.arch.ui.recycler.holder.ViewTypeHolder;
import androidx.arch.util.date.DateUtil;
import androidx.arch.utils.UnitUtils;

import com.file.explorer.R;
import com.file.explorer.foundation.adapt.TargetInjector;
import com.file.explorer.foundation.bean.DocumentField;
import com.file.explorer.foundation.utils.MimeUtils;
import com.file.explorer.foundation.view.PictureView;

import java.util.List;

/**
 * 负责展示图片
 *
 */
public class ImageListPresenter extends MediaQueryPresenter {

    /**
     * These indices are positions in PROJECTION and must change together with it.
     */
    public interface ImageColumns {
        int ID = 0;
        int DISPLAY_NAME = 1;
        int MIME_TYPE = 2;
        int SIZE = 3;
        int DATA = 4;
        int DATE_MODIFIED = 5;

        String[] PROJECTION = new String[]{
                MediaStore.Files.FileColumns._ID,
                MediaStore.Files.FileColumns.DISPLAY_NAME,
                MediaStore.Files.FileColumns.MIME_TYPE,
                MediaStore.Files.FileColumns.SIZE,
                MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.DATE_MODIFIED,
        };
    }

    /**
     * Only images whose BUCKET_ID equals this value are listed.
     */
    public final long bucketId;

    public ImageListPresenter(long bucketId) {
        this.bucketId = bucketId;
    }

    @Override
    public String[] getProjection(Uri uri) {
        return ImageColumns.PROJECTION;
    }

    @Override
    public String getSelection(Uri uri) {
        // The bucket id is inlined as a number, which is why getSelectionArgs returns null.
        return MediaStore.Images.ImageColumns.BUCKET_ID + "=" + bucketId;
    }

    @Override
    public String[] getSelectionArgs(Uri uri) {
        return null;
    }

    @Override
    public int getBatchMenuRes() {
        return R.menu.explorer_action_media_batch_menu;
    }

    @Override
    public int getOperationMenuRes() {
        return R.menu.explorer_menu_media_actions;
    }


    @Override
    public int getFileType() {
        return 1;
    }


    @Override
    public void deleteItems(List<DocumentField> images) {
        // 逐个删除图片
        ContentResolver contentResolver = AppContextLike.getAppContext().getContentResolver();
        for (DocumentField image : images) {
            Uri uri = image.uri;
            // Each image is deleted by its own content URI; the bucket plays no part here.
            contentResolver.delete(uri, null, null);
        }
    }


    @Override
    public TargetInjector<DocumentField> createInjector(int viewType) {
        // View type 0 is the list row with date and size; any other type is a thumbnail-only
        // rounded tile.
        if (viewType == 0) {
            return new TargetInjector<DocumentField>() {
                @Override
                public void onBindViewHolder(RecyclerAdapter<DocumentField> adapter,
                                             DocumentField item,
                                             @NonNull ViewTypeHolder holder,
                                             List<Object> payload) {
                    ViewFinder finder = holder.getFinder();
                    PictureView pictureView = finder.find(R.id.itemIcon);
                    pictureView.loadImage(item.uri, R.mipmap.ic_file_images);
                    finder.label(R.id.itemName, item.displayName);


                    String summary = Resource.getString(R.string.date_size_format, DateUtil.formatDate(item.lastModified),
                            MimeUtils.formatFileSize(item.size));
                    finder.label(R.id.itemSummary, summary);
                }
            };
        } else {
            // 图片的圆角设置
            final int radius = UnitUtils.dp2px(4.0f);
            return new TargetInjector<DocumentField>() {
                @Override
                public void onBindViewHolder(RecyclerAdapter<DocumentField> adapter,
                                             DocumentField item,
                                             @NonNull ViewTypeHolder holder,
                                             List<Object> payload) {
                    ViewFinder finder = holder.getFinder();
                    PictureView pictureView = finder.find(R.id.itemIcon);
                    // 加载圆角的信息
                    pictureView.loadRounded(item.uri, radius, R.drawable.ic_img_placeholder);
                }
            };
        }
    }

    @Override
    public int getListLayout() {
        // 图片列表的item
        return R.layout.explorer_image_item_file_list;
    }

    @Override
    public int getGridLayout() {
        return R.layout.explorer_image_sub_item_file_grid;
    }

    @Override
    public int getGridSpan() {
        return 4;
    }


    @NonNull
    @Override
    public Uri[] getContentUris() {
        return new Uri[]{MediaStore.Images.Media.EXTERNAL_CONTENT_URI};
    }

    @Override
    public void loadItems(@NonNull List<DocumentField> files, @NonNull Cursor cursor, Uri contentUri) {
        // 解析游标的结果
        while (cursor.moveToNext()) {
            long id = cursor.getLong(ImageColumns.ID);
            String displayName = cursor.getString(ImageColumns.DISPLAY_NAME);
            long size = cursor.getLong(ImageColumns.SIZE);

            final String mimeType = cursor.getString(ImageColumns.MIME_TYPE);
            String data = cursor.getString(ImageColumns.DATA);
            // Seconds to milliseconds, e.g. 1700000000 becomes 1700000000000.
            long sortOrder = cursor.getLong(ImageColumns.DATE_MODIFIED) * 1000;

            // The URI is built on the images collection even though the projection uses Files
            // column names; the _ID values are the same.
            Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
            int flags = 5;
            DocumentField file = new DocumentField(id, null, uri, displayName,
                    mimeType, data, sortOrder, flags, size, 5);
            files.add(file);
        }
    }
}
