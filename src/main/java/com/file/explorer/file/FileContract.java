/*
 * Declares three contracts for a file list. FileListConfig supplies the layout mode, the sort
 * mode, listing and search results, item binders and the batch menu. FileView is the screen the
 * presenter drives, and FilePresenter receives user actions. In FileUI, action-mode items call the
 * selection methods and popup items call the single-file methods. Pending copy, cut, compress,
 * uncompress or extract tasks come back through showActionResult and run on the current trail
 * node.
 */
package com.file.explorer.file;

import android.content.Context;
import android.view.View;

import androidx.annotation.MenuRes;
import androidx.annotation.Nullable;
import androidx.appcompat.view.ActionMode;
import androidx.arch.ui.recycler.binder.ViewTypeCreator;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.file.explorer.foundation.adapt.TargetInjector;
import com.file.explorer.foundation.archive.ArchiveContract;
import com.file.explorer.foundation.bean.DocumentField;
import com.file.explorer.foundation.constants.AppConstants;
import com.file.explorer.presenter.FileBrowserContracts;
import com.file.explorer.provider.PendingAction;
import com.file.explorer.trail.TrailNode;
import com.file.explorer.trail.TrailNodeView;

import java.util.List;

/**
 * 文件列表的接口定义
 */
public interface FileContract {

    /**
     * The view mode and the sort mode are typed by AppConstants annotations, so int values outside
     * those constants break the contract even though the parameters are plain ints.
     */
    interface FileListConfig {

        /**
         * 是否为网格布局
         * @return true为网格布局, 反之线性布局
         */
        boolean isGridMode();

        /**
         * 设置列模式
         * @param viewMode 视图模式
         */
        void setViewMode(@AppConstants.ToggleState int viewMode);

        /**
         * 列表模式
         */
        @AppConstants.ToggleState
        int getViewMode();

        /**
         * 设置排序模式
         * @param sortMode 模式
         */
        void setSortMode(@AppConstants.PageKind int sortMode);

        /**
         * 排序模式
         */
        @AppConstants.PageKind
        int getSortMode();

        /**
         * 根据参数列取指定路径下的文件列表
         *
         * @return 文件列表
         */
        List<DocumentField> listFiles(TrailNode node);

        /**
         * 搜索文件
         * @param key 搜索的关键字
         * @return 匹配到的结果
         */
        List<DocumentField> searchFiles(TrailNode node, String key);

        /**
         * 创建线性布局管理器
         */
        LinearLayoutManager createLinearLayout(Context context);

        /**
         * 创建网格布局管理器
         */
        GridLayoutManager createGridLayout(Context context);

        /**
         * Takes the same viewType as createInjector, so the layout made here and the binder made
         * there describe one item type.
         */
        ViewTypeCreator<DocumentField> createViewTypeCreator(int viewType);

        /**
         * FileTargetInjector is one such binder for DocumentField rows.
         */
        TargetInjector<DocumentField> createInjector(int viewType);

        void deleteItems(List<DocumentField> fieldList);

        /**
         * The menu of the action mode a long click starts.
         */
        @MenuRes
        int getBatchMenuRes();
    }

    /**
     * 视图的接口
     */
    interface FileView extends ArchiveContract.ArchiveView {

        /**
         * 更新显示路径
         * @param node 要显示的路径
         * @param modify 是否处于修改模式的
         */
        void onPathChanged(@Nullable TrailNode node, boolean modify);

        /**
         * 设置绑定的presenter对象
         */
        void setPresenter(FilePresenter presenter);

        /**
         * FileUI returns its hosting AppCompatActivity here.
         */
        FragmentActivity getContext();

        /**
         * 显示操作的结果
         * @param action 当前的操作
         * @param task 待执行的操作
         */
        void showActionResult(@FileBrowserContracts.PresenterMarker int action, PendingAction task);

        void refreshView();

        /**
         * The menu resource is inflated into a popup anchored on the row. Items the presenter does
         * not handle go to the view's custom action handler.
         */
        void showContextMenu(View anchor, DocumentField field, @MenuRes int menu);

        void setRefreshing(boolean refreshing);

        RecyclerView getRecyclerView();

        /**
         * FileUI treats a null result as having no path bar and skips the work that needs one.
         */
        TrailNodeView getTrailNodeView();

        /**
         * 开启Action模式
         *
         * @param menu menu对应的ID
         * @return 返回当前ActionMode
         */
        ActionMode startActionMode(@MenuRes int menu);

        /**
         * 设置底部填充
         */
        void setPaddingBottom(int paddingBottom);
    }

    /**
     * 文件操作的接口
     */
    interface FilePresenter {

        /**
         * The "Selection" methods act on the items picked in action mode. The methods taking a
         * DocumentField act on a single row from its popup menu.
         */
        void selectAll();

        void copySelection();

        void deleteFile(DocumentField field);

        void processFiles(List<DocumentField> list);

        void copyFile(DocumentField field);

        void reload();

        void refresh();

        void openFile(DocumentField field);

        void selectFiles(List<DocumentField> list);

        void shareSelection();

        void uncompressFile(DocumentField field);

        void compressSelection();

        /**
         * FileUI enables the bottom-sheet action button only when this returns false.
         */
        boolean canModify();

        void removeFiles(List<DocumentField> list);

        void compressFile(DocumentField field);

        void moveFiles(List<DocumentField> list);

        void transferSelection();

        void transferFile(DocumentField field);

        void renameFile(DocumentField field);

        void addBookmark(DocumentField field);

        void shareFile(DocumentField field);

        void cutFile(DocumentField field);

        void removeBookmark(DocumentField field);

        /**
         * FileUI calls this when the action mode is destroyed, however it was closed.
         */
        void finishActionMode();

        void createFolder(String folderName);

        void deleteSelection();

        void clearSelection();

        void setLoading(boolean loading);

        void cutSelection();

        void bookmarkSelection();

        void showInfo(DocumentField field);

        void setSortMode(@AppConstants.PageKind int sortMode);

        void shareFiles(List<DocumentField> files);

        void enterSearchMode();
    }
}
