/*
 * Drives the home screen by filling the category, storage, bookmark and recent-file sections from
 * HomeModel and routing user actions to the view or to other screens. start first shows
 * categories, storage use and bookmarks. It then loads recent files only if permissions are
 * already granted, and otherwise asks the view to prepare a request. Each section load runs in an
 * RxJava Single bound to the view's lifecycle and to the schedulers from
 * RxLifecycle.applySchedulerSingle. The bookmark adapter shares an EditModeTracker with its
 * holders: a long click sets EDIT_MODE_LONG_CLICK, which shows each row's delete action, and a
 * later tap or delete resets it to -1 before a delete is requested.
 */
package com.file.explorer.manager.space.clean.home.presenter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.arch.app.components.AppContextLike;
import androidx.arch.router.service.Router;
import androidx.arch.support.rxjava.RxLifecycle;
import androidx.arch.ui.recycler.adapter.RecyclerAdapter;
import androidx.arch.ui.recycler.edit.EditModeTracker;
import androidx.arch.ui.recycler.generator.SingleType;
import androidx.arch.ui.recycler.holder.ViewFinder;
import androidx.arch.ui.recycler.holder.ViewTypeHolder;
import androidx.arch.utils.UnitUtils;

import arch.talent.permissions.PermissionManager;

import com.file.explorer.foundation.adapt.TargetInjector;
import com.file.explorer.foundation.archive.PermissionPresenterImpl;
import com.file.explorer.foundation.bean.Category;
import com.file.explorer.foundation.bean.DocumentField;
import com.file.explorer.foundation.bean.BookmarkItem;
import com.file.explorer.foundation.bean.ConnectionLink;
import com.file.explorer.foundation.rx.LoggingSingleObserver;
import com.file.explorer.foundation.service.ExplorerService;
import com.file.explorer.foundation.utils.AnalyticsUtils;
import com.file.explorer.foundation.utils.BrowserUtils;
import com.file.explorer.foundation.view.PictureView;
import com.file.explorer.manager.space.clean.R;
import com.file.explorer.provider.DocumentsUris;

import io.reactivex.Single;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * 应用入口Home的Presenter
 */
public final class HomePresenter extends PermissionPresenterImpl implements DocumentContract.Presenter, ExplorerService.ExplorerListener {

    /**
     * Edit state set by a bookmark long click; BookmarkViewHolder shows the delete action only in
     * this state.
     */
    public static final int EDIT_MODE_LONG_CLICK = 1000;

    public final DocumentContract.DocumentModel model;
    public final DocumentContract.View view;
    /**
     * Storage location read once in the constructor; null makes loadStorage report zero sizes and
     * onBackPressed show a not-found toast.
     */
    public final ConnectionLink storage;

    public HomePresenter(DocumentContract.View view) {
        super(view, new HomeModel());
        this.view = view;
        // The model is read back from the inherited config field, so it is the HomeModel passed to
        // super above.
        this.model = ((HomeModel) config);
        // After storage is captured, the presenter registers itself as the model's service
        // listener; start3 later calls model.loadData, which removes that registration.
        this.storage = model.getFolderInfo();
        ((HomeModel) model).setListener(this);
    }

    /**
     * 加载书签
     */
    private void loadBookmarks(boolean cleaned) {
        // When cleaned is true, showEmpty2 is called before the reload.
        if (cleaned) {
            view.showEmpty2();
        }
        // This size check runs on the calling thread and only picks the loading state,
        // showLoading2 for no items and hideLoading otherwise; the items are fetched again inside
        // the Single.
        if (model.getSelectedItems().size() == 0) {
            view.showLoading2();
        } else {
            view.hideLoading();
        }

        Single
                .<List<BookmarkItem>>create(emitter -> emitter.onSuccess(model.getSelectedItems()))
                .compose(view.bindRxLifecycle().withSingle())
                .compose(RxLifecycle.applySchedulerSingle())
                .subscribe(new LoggingSingleObserver<List<BookmarkItem>>() {
                    @Override
                    public void onSuccess(@NonNull List<BookmarkItem> items) {
                        view.showItems(items);
                    }

                    // Errors are ignored here, so the view gets no bookmark update.
                    @Override
                    public void onError(@NonNull Throwable e) {
                    }
                });
    }

    /**
     * 加载存储
     */
    private void loadStorage() {
        Single
                .<long[]>create(emitter -> {
                    // Without storage both sizes are 0, which shows 0 used of 0 total.
                    if (storage == null) {
                        emitter.onSuccess(new long[]{0, 0});
                    } else {
                        File file = storage.file;
                        // Index 0 is free space and index 1 is total space; onSuccess relies on
                        // this order.
                        emitter.onSuccess(new long[]{file.getFreeSpace(), file.getTotalSpace()});
                    }
                })
                .compose(view.bindRxLifecycle().withSingle())
                .compose(RxLifecycle.applySchedulerSingle())
                .subscribe(new LoggingSingleObserver<long[]>() {
                    @Override
                    public void onSuccess(@NonNull long[] sizeData) {
                        // Used space is total minus free: 100 total with 30 free gives progress 70
                        // of 100.
                        view.updateProgress(sizeData[1] - sizeData[0], sizeData[1]);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                    }
                });
    }

    /**
     * 加载最近使用的文件
     */
    private void loadRecentFiles(boolean cleaned) {
        // When cleaned is true, the view is told the data changed before the new list arrives.
        if (cleaned) {
            view.notifyDataChanged();
        }

        Single
                .<List<DocumentField>>create(emitter -> emitter.onSuccess(model.getFields()))
                .compose(view.bindRxLifecycle().withSingle())
                .compose(RxLifecycle.applySchedulerSingle())
                .subscribe(new LoggingSingleObserver<List<DocumentField>>() {
                    @Override
                    public void onSuccess(@NonNull List<DocumentField> data) {
                        view.showFields(data);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // On failure the recent list is replaced by an empty one instead of
                        // keeping the old entries.
                        view.showFields(Collections.emptyList());
                    }
                });
    }

    /**
     * 删除书签
     *
     * @param item 要删除的书签
     */
    private void requestDelete(BookmarkItem item) {
        // isEditMode reads the "ask_confirm" preference: true shows the item details, and false
        // goes straight to setItemChecked with checked false.
        if (model.isEditMode()) {
            view.showItemDetails(item);
        } else {
            setItemChecked(item, false);
        }
    }

    @Override
    public void setItemChecked(BookmarkItem item, boolean checked) {
        // checked true turns "ask_confirm" off, so later requestDelete calls skip the details
        // step.
        if (checked) {
            model.clearSelection();
        }

        // Which toast appears depends on isSelected, which asks the service whether the item is
        // supported.
        if (model.isSelected(item)) {
            BrowserUtils.showToast(R.string.app_explorer_delete_succeed);
        } else {
            BrowserUtils.showToast(R.string.app_explorer_delete_failed);
        }
    }

    @Override
    public RecyclerAdapter<BookmarkItem> createItemAdapter(EditModeTracker editMode) {
        final RecyclerAdapter<BookmarkItem> build = SingleType.<BookmarkItem>type()
                .layout((adapter, parent) -> {
                    View itemView = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.app_home_item_bookmark, parent, false);
                    // Each holder gets this presenter; its delete button visibility follows
                    // onEditStateChanged.
                    return new BookmarkViewHolder(this, itemView);
                })
                // Injector注入界面：R.layout.app_home_item_bookmark的内容
                .injector(new TargetInjector<BookmarkItem>() {
                    @Override
                    public void onBindViewHolder(RecyclerAdapter<BookmarkItem> adapter,
                                                 BookmarkItem item,
                                                 @NonNull ViewTypeHolder holder,
                                                 List<Object> payloads) {
                        ViewFinder finder = holder.getFinder();
                        // Type 0 gets the folder icon, and every other type gets the bookmark-file
                        // icon.
                        if (item.type == 0) {
                            finder.image(R.id.fileTypeIcon, R.mipmap.ic_type_folder);
                        } else {
                            finder.image(R.id.fileTypeIcon, R.mipmap.ic_bookmark_file);
                        }
                        finder.label(R.id.bookmarkName, item.name);
                    }
                })
                .performer((adapter, holder, parent) -> {
                    holder.getFinder().click(R.id.action_delete, v -> {
                        // The edit mode is reset before the delete request, so the delete actions
                        // hide again.
                        editMode.setEditMode(-1);
                        // The position is read inside the click handler, so it is taken at click
                        // time.
                        int position1 = holder.getEventPosition();
                        requestDelete(adapter.getDataSet().getItem(position1));
                    });
                })
                .adapt();

        // A long click only enters EDIT_MODE_LONG_CLICK and does not select or delete anything.
        build.setItemLongClickListener((adapter, holder, position) -> editMode.setEditMode(EDIT_MODE_LONG_CLICK));
        build.setItemClickListener((adapter, holder, position) -> {
            // The click is logged before the edit-mode check, so taps that turn into delete
            // requests are counted too.
            AnalyticsUtils.logEvent(view.getFragment().getContext(), "main_page_click_bookmarks");
            BookmarkItem item = build.getDataSet().getItem(position);
            // In long-click mode a tap leaves edit mode and asks to delete the tapped bookmark
            // instead of opening it.
            if (editMode.getEditMode() == EDIT_MODE_LONG_CLICK) {
                editMode.setEditMode(-1);
                requestDelete(item);
                return;
            }
            view.showItem(item);
        });

        return build;
    }

    @Override
    public void setEditMode(boolean editMode) {
        // The boolean is forwarded unchanged to showPermissionDialog.
        showPermissionDialog(editMode);
    }

    @Override
    public void start3() {
        // HomeModel.loadData passes null to setListener, which removes the listener registered in
        // the constructor.
        model.loadData();
    }

    @Override
    public void onSuccess2() {
        // Reloads bookmarks without calling showEmpty2 first.
        loadBookmarks(false);
    }

    @Override
    public void refresh() {
        // Opens the clean screen, tagging the source as home_cleanup and asking for an in-app
        // result type.
        Router.link("/clean")
                .with("from", "home_cleanup")
                .with("to_result_type", "inapp")
                .go(view.getFragment());
    }

    @Override
    public void showSelectionMenu() {
        // Reloads recent files, calling notifyDataChanged first.
        loadRecentFiles(true);
    }

    @Override
    public RecyclerAdapter<Category> createCategoryAdapter() {
        final RecyclerAdapter<Category> build = SingleType.<Category>type()
                // Injector注入界面：R.layout.app_home_item_category的内容
                .layout(R.layout.app_home_item_category)
                .injector(new TargetInjector<Category>() {
                    @Override
                    public void onBindViewHolder(RecyclerAdapter<Category> adapter, Category item,
                                                 @NonNull ViewTypeHolder holder,
                                                 List<Object> payloads) {
                        ViewFinder finder = holder.getFinder();
                        finder.label(R.id.categoryName, item.name);
                        // item.icon is the mipmap set for the category in HomeModel.getCategories.
                        finder.image(R.id.categoryImage, item.icon);
                    }
                })
                .adapt();

        build.setItemClickListener((adapter, holder, position) -> {
            Category category = build.getDataSet().getItem(position);
            view.showCategory(category);
        });
        return build;
    }

    @Override
    public void openItem(Context context) {
        // Checks the permissions from config with flags 0; nothing happens when all are granted.
        if (!PermissionManager.hasPermissionsWithFlags(context, 0, config.getPermissions())) {
            // The view's shouldShowRationale result is passed as the dialog flag.
            showPermissionDialog(view.shouldShowRationale());
        }
    }

    @Override
    public void onBeforeCheck() {
        // These sections load whether or not permissions are granted, because start calls this
        // before its permission check.
        final List<Category> categories = model.getCategories();
        view.showCategories(categories);

        loadStorage();
        loadBookmarks(true);
    }

    @Override
    public void onPermissionGranted() {
        loadRecentFiles(true);
    }

    @Override
    public RecyclerAdapter<DocumentField> createFieldAdapter() {
        // 4 dp converted to pixels once and passed as the corner size to every thumbnail load.
        final int cornerSize = UnitUtils.dp2px(4f);
        final RecyclerAdapter<DocumentField> build = SingleType.<DocumentField>type().
                // Injector注入界面：R.layout.app_item_recent_media的内容
                        layout(R.layout.app_item_recent_media).
                        injector(new TargetInjector<DocumentField>() {
                            @Override
                            public void onBindViewHolder(RecyclerAdapter<DocumentField> adapter, DocumentField item,
                                                         @NonNull ViewTypeHolder holder,
                                                         List<Object> payloads) {
                                ViewFinder finder = holder.getFinder();
                                PictureView pictureView = (PictureView) finder.find(R.id.itemIcon);
                                // Types 3 and 5 load a thumbnail from the item's Uri with a
                                // fallback icon, and type 5 passes 0 for the tip icon; type 4 and
                                // all other types clear the picture and show only a tip icon.
                                switch (item.type) {
                                    case 3:
                                        pictureView.loadImage(item.getUri(), cornerSize, R.mipmap.ic_file_video);
                                        finder.image(R.id.tipIcon, R.mipmap.ic_video_single_tag);
                                        break;
                                    case 4:
                                        // Resource 0 clears any image left in a recycled row.
                                        pictureView.setImageResource(0);
                                        finder.image(R.id.tipIcon, R.mipmap.ic_explorer_audio);
                                        break;
                                    case 5:
                                        pictureView.loadImage(item.getUri(), cornerSize, R.mipmap.ic_file_images);
                                        finder.image(R.id.tipIcon, 0);
                                        break;
                                    default:
                                        pictureView.setImageResource(0);
                                        finder.image(R.id.tipIcon, R.mipmap.ic_explorer_file);
                                        break;
                                }
                            }
                        }).
                        adapt();

        build.setItemClickListener((adapter, holder, position) -> {
            DocumentField field = build.getDataSet().getItem(position);
            view.showField(field);
        });

        return build;
    }

    @Override
    public void start() {
        onBeforeCheck();

        // Same permission check as openItem, but against the application context because no
        // context is passed in.
        if (PermissionManager.hasPermissionsWithFlags(AppContextLike.getAppContext(), 0, config.getPermissions())) {
            onPermissionGranted();
        } else {
            // Recent files are not loaded on this branch; the view is asked to prepare the
            // permission request instead.
            view.prepareRequest();
        }
    }

    @Override
    public void onBackPressed() {
        if (null == storage) {
            BrowserUtils.showToast(R.string.app_internal_not_found);
            return;
        }
        // Opens the explorer on the children of the storage's document.
        final Uri uri = DocumentsUris.childDocumentsUri(storage.documentId);
        Router.link("/explorer").withData(uri).go(view.getFragment());
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onFailure() {

    }
}
