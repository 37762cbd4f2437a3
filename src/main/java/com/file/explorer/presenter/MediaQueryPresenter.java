package com.file.explorer.presenter;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.arch.app.components.AppContextLike;

import com.file.explorer.foundation.bean.DocumentField;
import com.file.explorer.trail.TrailNode;

import java.util.ArrayList;
import java.util.List;

/**
 * 实现媒体文件查询
 */
public abstract class MediaQueryPresenter extends BaseCategoryPresenter {

    public abstract String getSelection(Uri uri);

    public abstract String[] getSelectionArgs(Uri uri);

    @NonNull
    @Override
    @SuppressLint("WrongConstant")
    public List<DocumentField> listFiles(@Nullable TrailNode trailNode) {
        ContentResolver resolver = AppContextLike.getAppContext().getContentResolver();
        List<DocumentField> files = new ArrayList<>();
        // Results from every content URI are merged into one list and sorted once at the end, so
        // items from different URIs interleave by sort mode. A null cursor skips that URI.
        for (Uri contentUri : getContentUris()) {
            // 发起查询具体的文件信息列表信息
            @SuppressLint("Recycle")
            Cursor cursor =
                    resolver.query(contentUri, getProjection(contentUri), getSelection(contentUri),
                            getSelectionArgs(contentUri),
                            null);
            if (cursor == null) {
                continue;
            }
            // 加载具体的内容信息
            loadItems(files, cursor, contentUri);
            cursor.close();
        }

        // 需要重新排序
        DocumentSorter.sort(files, getSortMode());
        return files;
    }

    @SuppressLint("WrongConstant")
    @Override
    public List<DocumentField> searchFiles(TrailNode trailNode, String keywords) {
        ContentResolver resolver = AppContextLike.getAppContext().getContentResolver();
        List<DocumentField> files = new ArrayList<>();
        // Same flow as listFiles, but with the search selection and args.
        for (Uri contentUri : getContentUris()) {
            // 发起查询具体的文件信息列表信息
            @SuppressLint("Recycle")
            Cursor cursor =
                    resolver.query(contentUri, getProjection(contentUri), getSearchSelection(contentUri, keywords),
                            getSearchSelectionArgs(contentUri, keywords),
                            null);
            if (cursor == null) {
                continue;
            }
            // 加载具体的内容信息
            loadItems(files, cursor, contentUri);
            cursor.close();
        }

        // 需要重新排序
        DocumentSorter.sort(files, getSortMode());
        return files;
    }


    /**
     * 解析游标便利的内容
     *
     * @param files      解析后的结果
     * @param cursor     游标对象
     * @param contentUri 对于的查询uri
     */
    public abstract void loadItems(@NonNull List<DocumentField> files, @NonNull Cursor cursor, Uri contentUri);

    /**
     * @param contentUri Media的Uri
     * @param keywords   对应的查询安抚
     * @return 默认情况下使用getSelection
     */
    public String getSearchSelection(Uri contentUri, String keywords) {
        // By default keywords are ignored, so search returns the same rows as the plain listing.
        return getSelection(contentUri);
    }

    /**
     * @param contentUri Media的Uri
     * @param keywords   对应的查询安抚
     * @return 默认情况下使用getSelectionArgs
     */
    public String[] getSearchSelectionArgs(Uri contentUri, String keywords) {
        return getSelectionArgs(contentUri);
    }

    @Override
    public boolean hasDirectories() {
        // Media categories never report directories. CategoryFilePresenter.hasSelection returns
        // this value.
        return false;
    }

    /**
     * @param contentUri 对于查询的内容
     * @return 对应查询的映射关系
     */
    @Nullable
    public abstract String[] getProjection(Uri contentUri);

    /**
     * @return 返回内容的Uri， 多个区域
     */
    @NonNull
    public abstract Uri[] getContentUris();
}
