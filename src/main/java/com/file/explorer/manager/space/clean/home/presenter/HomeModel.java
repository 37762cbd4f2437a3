/*
 * Backs the home screen with data from the ExplorerService slice and the "app" preference store.
 * Each service-backed getter falls back to an empty list, null or false when the slice lookup in
 * the constructor returned null, so callers need no service check of their own. The single
 * listener slot is swapped through setListener, which unregisters the old listener from the
 * service before it registers a new one. The "ask_confirm" preference is shared state:
 * clearSelection writes false to it, and isEditMode reads it with a default of true.
 */
package com.file.explorer.manager.space.clean.home.presenter;

import android.content.res.Resources;

import androidx.arch.app.components.Resource;
import androidx.arch.core.module.SliceComponent;

import com.file.explorer.foundation.archive.BaseFileListPresenter;
import com.file.explorer.foundation.bean.Cate;
import com.file.explorer.foundation.bean.Category;
import com.file.explorer.foundation.bean.DocumentField;
import com.file.explorer.foundation.bean.BookmarkItem;
import com.file.explorer.foundation.bean.ConnectionLink;
import com.file.explorer.foundation.preference.PreferenceHelper;
import com.file.explorer.foundation.preference.PreferenceStore;
import com.file.explorer.foundation.service.ExplorerService;
import com.file.explorer.manager.space.clean.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 应用入口Home的Model
 */
public final class HomeModel extends BaseFileListPresenter implements DocumentContract.DocumentModel {

    /**
     * May be null when no ExplorerService slice is registered; every method here that uses it
     * checks it first.
     */
    public final ExplorerService explorerService;
    public final PreferenceStore preferences;

    /**
     * The listener currently registered with the service, kept so it can be removed before a
     * replacement is added.
     */
    public ExplorerService.ExplorerListener listener;

    public HomeModel() {
        preferences = PreferenceHelper.getStore("app");
        explorerService = SliceComponent.getDefault().getSlice(ExplorerService.class);
    }

    @Override
    public ConnectionLink getFolderInfo() {
        return explorerService == null ? null :
                explorerService.getNavigationState();
    }

    public void setListener(ExplorerService.ExplorerListener listener) {
        // Without a service nothing is registered and the stored listener is left unchanged.
        if (explorerService == null) {
            return;
        }
        if (this.listener != null) {
            explorerService.removeListener(this.listener);
        }
        this.listener = listener;
        if (null != listener) {
            explorerService.addListener(listener);
        }
    }

    @Override
    public void loadData() {
        // Loading only detaches the current listener, because null removes the old one and
        // registers nothing.
        setListener(null);
    }

    /**
     * @return 如果模块异常，则返回空数据，而不是Null。
     */
    @Override
    public List<DocumentField> getFields() {
        return explorerService == null ? Collections.emptyList() :
                explorerService.getFavorites();
    }

    /**
     * @return 如果模块异常，则返回空数据，而不是Null。
     */
    @Override
    public List<BookmarkItem> getSelectedItems() {
        // Returns the service's category list, typed as bookmark items.
        return explorerService == null ? Collections.emptyList() :
                explorerService.getCategories();
    }

    @Override
    public void finalize() throws Throwable {
        // Unregisters the listener from the service before the base finalization runs.
        setListener(null);
        super.finalize();
    }

    @Override
    public void clearSelection() {
        // Writing false makes isEditMode return false until the preference is written again.
        preferences.put("ask_confirm", false);
    }

    @Override
    public boolean isSelected(BookmarkItem item) {
        // False when the service is missing; otherwise the service's isSupported answer decides.
        return explorerService != null && explorerService.isSupported(item);
    }

    @Override
    public List<Category> getCategories() {
        // The list order is the display order. Each parent id is paired with child id + 1
        // (0/1, 2/3, 6/7). Audio (5), 8 and 9 have an icon and no child.
        List<Category> categories = new ArrayList<>();
        Resources resources = Resource.getResource();
        String title;

        title = resources.getString(R.string.app_home_category_images);
        categories.add(new Cate(0, title).withChild(new Cate(1, title),
                null, R.mipmap.ic_category_images));

        title = resources.getString(R.string.app_home_category_video);
        categories.add(new Cate(2, title).withChild(new Cate(3, title),
                null, R.mipmap.ic_category_videos));

        title = resources.getString(R.string.app_home_category_audio);
        categories.add(new Cate(5, title).withIcon(R.mipmap.ic_category_audio));

        // Unlike the other entries, parent and child carry different titles, and a third string is
        // passed as the group label.
        categories.add(new Cate(6, resources.getString(R.string.app_install_apps)).withLabeledChild(
                new Cate(7, resources.getString(R.string.app_apks)),
                resources.getString(R.string.app_home_category_apps), R.mipmap.ic_category_apps));

        title = resources.getString(R.string.app_home_category_downloads);
        categories.add(new Cate(8, title).withIcon(R.mipmap.ic_category_downloads));

        title = resources.getString(R.string.app_home_category_archives);
        categories.add(new Cate(9, title).withIcon(R.mipmap.ic_category_archives));

        return categories;
    }

    @Override
    public boolean isEditMode() {
        // Defaults to true, so edit mode stays on until clearSelection has written false.
        return preferences.getBoolean("ask_confirm", true);
    }
}
