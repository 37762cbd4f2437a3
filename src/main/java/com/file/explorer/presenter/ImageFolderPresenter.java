package com.file.explorer.presenter;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.LongSparseArray;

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
import com.file.explorer.foundation.view.PictureView;

import java.util.List;

/**
 * 负责展示文件夹
 *
 */
public class ImageFolderPresenter extends MediaQueryPresenter {

    /**
     * These indices are positions in PROJECTION and must change together with it.
     */
    public interface ImageFolderColumns {
        int ID = 0;
        int BUCKET_ID = 1;
        int DATA = 2;
        int BUCKET_DISPLAY_NAME = 3;
        int DATE_MODIFIED = 4;
        int SIZE = 5;

        String[] PROJECTION = new String[]{
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATE_MODIFIED,
                MediaStore.MediaColumns.SIZE,
        };
    }

    @Override
    public String[] getProjection(Uri uri) {
        return ImageFolderColumns.PROJECTION;
    }

    /**
     * No selection: all images are queried, then grouped by bucket in loadItems.
     */
    @Override
    public String getSelection(Uri uri) {
        return null;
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

    @NonNull
    @Override
    public Uri[] getContentUris() {
        return new Uri[]{MediaStore.Images.Media.EXTERNAL_CONTENT_URI};
    }

    @Override
    public int getFileType() {
        return 0;
    }

    @Override
    public void deleteItems(List<DocumentField> folders) {
        // 删除目标文件夹中文件，删除操作
        ContentResolver contentResolver = AppContextLike.getAppContext().getContentResolver();
        for (DocumentField folder : folders) {
            // For folder items, id holds the bucket id (see loadItems), so every image row in that
            // bucket is deleted.
            String bucketId = String.valueOf(folder.id);
            contentResolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Images.Media.BUCKET_ID + " = ?",
                    new String[]{bucketId});
        }
    }

    /**
     * 按视图类型创建绑定器
     *
     * @return 返回结果
     */
    @Override
    public TargetInjector<DocumentField> createInjector(int viewType) {
        // View type 0 is the list row with a date; any other type is the rounded grid tile.
        if (viewType == 0) {
            return new TargetInjector<DocumentField>() {
                @Override
                public void onBindViewHolder(RecyclerAdapter<DocumentField> adapter,
                                             DocumentField item,
                                             @NonNull ViewTypeHolder holder,
                                             List<Object> payload) {
                    ViewFinder finder = holder.getFinder();
                    PictureView pictureView = finder.find(R.id.itemIcon);
                    pictureView.loadImage(item.uri, R.mipmap.ic_explorer_folder);
                    finder.label(R.id.itemName, item.displayName);

                    // The stored count is one more than the number of images, so 1 is subtracted.
                    // For example, 3 images gives a count of 4, and "3" is shown.
                    String summary = Resource.getResource().getQuantityString(R.plurals.app_explorer_summary_format,
                            item.getCount() - 1, item.getCount() - 1, DateUtil.formatDate(item.lastModified));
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
                    pictureView.loadRounded(item.uri, radius, R.drawable.ic_folder_placeholder);
                    finder.label(R.id.itemName, item.displayName);

                    String summary = Resource.getResource().getQuantityString(R.plurals.app_media_explorer_summary_format,
                            item.getCount() - 1, item.getCount() - 1);
                    finder.label(R.id.itemSummary, summary);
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
        return R.layout.explorer_image_item_file_grid;
    }

    @Override
    public int getGridSpan() {
        return 3;
    }


    @Override
    public void loadItems(@NonNull List<DocumentField> files, @NonNull Cursor cursor, Uri contentUri) {
        // Groups image rows by bucket. The first row seen for a bucket supplies the folder's id,
        // thumbnail URI, path, size and date, in whatever order the provider returns rows, since
        // no sort order is requested.
        LongSparseArray<DocumentField> mFolders = new LongSparseArray<>();
        // 解析游标的结果
        while (cursor.moveToNext()) {
            long bucketId = cursor.getLong(ImageFolderColumns.BUCKET_ID);
            DocumentField folderFile = mFolders.get(bucketId);

            if (folderFile == null) {
                // 首次遇到该 bucket 时创建文件夹项
                String folderName = cursor.getString(ImageFolderColumns.BUCKET_DISPLAY_NAME);
                // DATE_MODIFIED is in seconds; it is multiplied by 1000 to get milliseconds.
                long sortOrder = cursor.getLong(ImageFolderColumns.DATE_MODIFIED) * 1000;

                long id = cursor.getLong(ImageFolderColumns.ID);
                long size = cursor.getLong(ImageFolderColumns.SIZE);
                String path = cursor.getString(ImageFolderColumns.DATA);

                final Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                int flags = 65589;
                folderFile = new DocumentField(bucketId, null, uri, folderName, DocumentsContract.Document.MIME_TYPE_DIR,
                        path, sortOrder, flags, size);
                // The count starts at 1 and the line below also increments it for this first row.
                // A folder with n images therefore ends at n+1, which the summary offsets.
                folderFile.setCount(1);

                mFolders.put(bucketId, folderFile);
                files.add(folderFile);
            }
            folderFile.setCount(folderFile.getCount() + 1);
        }
        // 清空对应的内容
        mFolders.clear();
    }


}
