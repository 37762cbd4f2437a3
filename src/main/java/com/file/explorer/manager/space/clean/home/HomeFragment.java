/*
 * Runs the home tab as the view side of a presenter. It wires up the storage card, a three-column
 * category grid, a horizontal bookmark list and a horizontal recent-media list, and the presenter
 * fills them through the DocumentContract.View callbacks. The presenter is created together with
 * the fragment, views and adapters are assigned in onViewCreated, and presenter.start() runs in
 * onActivityCreated, so callbacks find their fields set. Two StateLayoutManagers switch the
 * bookmark and media lists between loading, empty, content and, for media, a permission prompt.
 * The first load is delayed 300 ms after the first resume.
 */
package com.file.explorer.manager.space.clean.home;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.arch.router.service.Router;
import androidx.arch.ui.drawables.builder.ShapeDrawableBuilder;
import androidx.arch.ui.recycler.adapter.RecyclerAdapter;
import androidx.arch.ui.recycler.decoration.LinearDecoration;
import androidx.arch.ui.recycler.edit.EditModeTracker;
import androidx.arch.ui.state.StateLayoutManager;
import androidx.arch.util.file.FileUtil;
import androidx.arch.utils.UnitUtils;
import androidx.arch.utils.attr.AttrUtils;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.file.explorer.foundation.base.BasicRxFragment;
import com.file.explorer.foundation.bean.Category;
import com.file.explorer.foundation.bean.DocumentField;
import com.file.explorer.foundation.bean.BookmarkItem;
import com.file.explorer.foundation.language.LanguageUtils;
import com.file.explorer.foundation.preference.PreferenceHelper;
import com.file.explorer.foundation.service.ExplorerServiceKt;
import com.file.explorer.foundation.utils.AnalyticsUtils;
import com.file.explorer.foundation.utils.AppUtils2;
import com.file.explorer.foundation.view.ArchIndicator;
import com.file.explorer.manager.space.clean.FileMasterAppContext;
import com.file.explorer.manager.space.clean.R;
import com.file.explorer.manager.space.clean.home.presenter.DocumentContract;
import com.file.explorer.manager.space.clean.home.presenter.DocumentPresenterFactory;
import com.file.explorer.manager.space.clean.realfunction.utils.PermissionUtils;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.List;
import java.util.Locale;

/**
 * Home tab: storage card, category grid, bookmarks and recent media. Data comes from the presenter
 * through the DocumentContract.View callbacks.
 */
public final class HomeFragment extends BasicRxFragment
        implements DocumentContract.View {
    /**
     * Total-space label; shrunk together with usedTip for one language.
     */
    public TextView allTip;
    /**
     * 已用空间
     */
    public TextView usedTip;
    /**
     * Title and list of the recent-media section, shown or hidden together from the
     * showRecentMedias preference.
     */
    public View recentTitleView;
    public View recentLayout;

    /**
     * Progress runs from 0 to 100 and is animated by updateProgress.
     */
    public ArchIndicator storageIndicator;
    public TextView storageSizeText;

    /**
     * Shown by showLoading2 and hidden by hideLoading; the delayed first load is also posted on
     * this view.
     */
    public FrameLayout bookMarkLayout;

    /**
     * Created when the fragment is constructed, before any view exists; a callback arriving before
     * onViewCreated would find the view fields still null.
     */
    public final DocumentContract.Presenter presenter = DocumentPresenterFactory.createPresenter(this);

    /**
     * Set by the delayed first load; once true, later resumes only refresh the recent-media
     * visibility.
     */
    public boolean initialLoadDone;

    public RecyclerAdapter<Category> categoryAdapter;

    public RecyclerAdapter<BookmarkItem> bookmarkAdapter;
    public RecyclerAdapter<DocumentField> mediaAdapter;

    /**
     * Wraps the recent-media list; bound in onViewCreated to empty (2), loading (1) and a
     * no-permission layout (5).
     */
    public StateLayoutManager permissionStateManager;
    /**
     * Attached to the bookmark list, with empty (2) and loading (1) states.
     */
    public StateLayoutManager bookmarkStateManager;

    /**
     * 标记首页打开
     */
    private void markFirstOpenHome() {
        // 首次打开首页
        if (!PreferenceHelper.getStore("app").getBoolean("first_open_home")) {
            // 已不是首次打开首页
            PreferenceHelper.getStore("app").put("first_open_home", true);
        }
    }

    private void setRecentVisible(boolean visible) {
        // Only the title's visibility is checked, because both views are always switched together.
        if ((recentTitleView.getVisibility() == View.VISIBLE) == visible) {
            return;
        }

        recentTitleView.setVisibility(visible ? View.VISIBLE : View.GONE);
        recentLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void adjustTextSize() {
        Locale locale = LanguageUtils.getCurrentLocale(context);
        String language = locale.getLanguage();
        // Only language code "ta" shrinks both tip labels to 8sp; other languages keep the layout
        // sizes.
        if (!"ta".equals(language)) {
            return;
        }

        usedTip.setTextSize(8.0f);
        allTip.setTextSize(8.0f);
    }

    /**
     * Shown when a bookmark's field is gone; confirming passes the item to setItemChecked with
     * false, and cancelling does nothing.
     */
    private void confirmDeleteFile(BookmarkItem item) {
        new MaterialAlertDialogBuilder(appCompatActivity, R.style.ExplorerDialogTheme)
                .setTitle(R.string.app_title_file_lost)
                .setMessage(R.string.app_message_lost_file_delete)
                .setPositiveButton(R.string.app_explorer_action_delete,
                        (dialog, which) -> presenter.setItemChecked(item, false)).setNegativeButton(android.R.string.cancel, null)
                .create().show();
    }

    @Override
    public void showLoading2() {
        bookMarkLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        bookMarkLayout.setVisibility(View.GONE);
    }

    @Override
    public void showEmpty2() {
        bookmarkStateManager.showEmpty(true);
    }

    @Override
    public void showCategories(@NonNull List<Category> items) {
        categoryAdapter.submitData(items);
    }

    @Override
    public void prepareRequest() {
        // Switches the media area to state 5, the no-permission layout.
        permissionStateManager.showState(5, false);
    }

    @Override
    public void showItem(BookmarkItem item) {
        DocumentField newField = item.getField();
        // A null field means the bookmark no longer resolves, so the user is asked whether to
        // delete it instead of opening it.
        if (newField == null) {
            // 可能已经被删除
            confirmDeleteFile(item);
            return;
        }

        // 打开目录
        ExplorerServiceKt.openExplorer(appCompatActivity, newField);
    }

    @Override
    public void updateProgress(long used, long totalSize) {
        // The label shows used/total, each value formatted by FileUtil.formatFileSize.
        String usedString = FileUtil.formatFileSize(used);
        String totalString = FileUtil.formatFileSize(totalSize);

        storageSizeText.setText(String.format("%s/%s", usedString, totalString));
        // The animation starts from the current progress, clamped to 0 if negative.
        int start = storageIndicator.getProgress();
        if (start < 0) {
            start = 0;
        }
        final int maxProgress = 100;
        // The used fraction is scaled to 0..100 and truncated: 30 GB of 64 GB gives 0.46875, so
        // the bar animates to 46 over 800 ms.
        final float progress = (float) used / totalSize;
        ValueAnimator animator = ObjectAnimator.ofInt(start, (int) (progress * maxProgress))
                .setDuration(800L);
        animator.addUpdateListener(animation -> storageIndicator.setProgress((int) animation.getAnimatedValue()));
        animator.start();
    }

    @Override
    public void showItemDetails(BookmarkItem bookmarkItem) {
        // 删除书签确认
        CheckBox box = new CheckBox(new ContextThemeWrapper(appCompatActivity, R.style.DeleteCheckBox));
        box.setText(R.string.app_don_not_ask_againt);
        box.setTextColor(Color.parseColor("#99000000"));

        // The checkbox is indented by the theme's preferred dialog padding less 7dp, with 12dp
        // above it; a 24dp padding, for example, puts it 17dp from the left.
        final int padding = AttrUtils.getAttrDimen(appCompatActivity, R.attr.dialogPreferredPadding);
        FrameLayout frameLayout = new FrameLayout(appCompatActivity);
        frameLayout.setPadding(padding - UnitUtils.dp2px(7), UnitUtils.dp2px(12), padding, 0);
        frameLayout.addView(box);

        // Delete passes the bookmark and the checkbox state to setItemChecked; the dialog cannot
        // be dismissed by back or an outside touch.
        final AlertDialog dialog = new MaterialAlertDialogBuilder(appCompatActivity, R.style.ExplorerDialogTheme)
                .setTitle(R.string.app_delete_bookmark_title)
                .setView(frameLayout)
                .setCancelable(false)
                .setPositiveButton(R.string.app_explorer_action_delete,
                        (positiveButton, which) -> presenter.setItemChecked(bookmarkItem, box.isChecked()))
                .setNegativeButton(android.R.string.cancel, null).create();
        // Shown before recoloring, because the dialog's buttons only exist once it is shown;
        // getButton returns null before that.
        dialog.show();

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(0xFFFB463C);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(0xFF3D98FA);
    }

    @Override
    public void showField(DocumentField field) {
        // 打开目录
        ExplorerServiceKt.openExplorer(appCompatActivity, field);
    }

    @Override
    public void showCategory(Category category) {
        // The category object is sent as the "category" link query to the file store screen.
        Router.link("/file_store")
                .with("category", category)
                .go(this);
    }

    @Override
    public View createContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.app_fragment_home, container, false);
    }

    @Override
    public void notifyDataChanged() {
        // 放置Loading状态
        permissionStateManager.showLoading(false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Starts the presenter only after onViewCreated has assigned every view and adapter that
        // its callbacks touch.
        presenter.start();
    }

    @Override
    public void onClick(int which, View view) {
        // This fragment is the state-view click listener of permissionStateManager, whose state 5
        // targets grantBtn; only which == 5 reaches setEditMode(false).
        if (which == 5) {
            presenter.setEditMode(false);
        }
    }

    @Override
    public void onDestroy() {
        // The presenter gets its call before the fragment's own teardown runs.
        presenter.start3();

        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // 设置最近图片
        setRecentVisible(PreferenceHelper.getStore("app")
                .getBoolean("showRecentMedias", true));

        // The preload below runs once; later resumes stop here.
        if (initialLoadDone) {
            return;
        }

        // 延迟预加载
        bookMarkLayout.postDelayed(() -> {
            // The fragment may have paused during the 300 ms delay; returning here leaves
            // initialLoadDone false, so the next resume posts the load again.
            if (!isResumed()) {
                return;
            }

            // A pending splash flag is cleared once home content starts loading.
            if (FileMasterAppContext.getInstance().isPendingSplash()) {
                FileMasterAppContext.getInstance().setPendingSplash(false);
            }

            // 初始化完成
            initialLoadDone = true;
            presenter.openItem(context);

            // 是否为首次安装打开
            if (AppUtils2.isNewInstallByVersion(context)) {
                // Only installs that count as new by version mark first_open_home, and only while
                // it is still false.
                markFirstOpenHome();
            }
        }, 300);
    }

    @Override
    public void onStart() {
        super.onStart();

        // 重新打开时刷新
        if (!PermissionUtils.hasStoragePermission(context)) {
            // Checked on every start, so returning without storage permission reaches the
            // presenter each time.
            presenter.showSelectionMenu();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        View targetView = view.findViewById(R.id.cleanAction);
        targetView.setOnClickListener(v -> {
            AnalyticsUtils.logClickEvent(context, "clean_click", "from", "home_cleanup");
            AnalyticsUtils.logPageView(context, "main_page_click_clean");
            // Logs the tap both as a click event and as a page view before asking the presenter to
            // refresh.
            presenter.refresh();
        });

        storageSizeText = view.findViewById(R.id.internal_data);
        recentTitleView = view.findViewById(R.id.recentTitle);
        recentLayout = view.findViewById(R.id.recentLayout);

        // 存储空间进度
        storageIndicator = view.findViewById(R.id.indicator);
        bookMarkLayout = view.findViewById(R.id.bookMarkLayout);

        // 已用空间
        usedTip = view.findViewById(R.id.usedTip);

        allTip = view.findViewById(R.id.allTip);

        // 内部存储卡片
        View cardView = view.findViewById(R.id.internalCard);
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击统计
                AnalyticsUtils.logPageView(context, "main_page_click_storage");

                // A tap on the internal storage card is handed to presenter.onBackPressed after
                // logging.
                presenter.onBackPressed();
            }
        });

        RecyclerView categoryRecyclerView = view.findViewById(R.id.categoryList);

        // 设置背景
        categoryRecyclerView.setBackground(ShapeDrawableBuilder.newBuilder()
                .solidColor(0xFFFFFFFF)
                .radius(UnitUtils.dp2px(8))
                .shapeType(0)
                .build());

        final int categoryColumns = 3;
        GridLayoutManager manager = new GridLayoutManager(appCompatActivity, categoryColumns);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        categoryRecyclerView.setLayoutManager(manager);

        // Adds 20dp before the first item and after the last, and 16dp between items.
        final int headerSize = UnitUtils.dp2px(20);
        categoryRecyclerView.addItemDecoration(new LinearDecoration.Builder()
                .header(0, headerSize)
                .size(UnitUtils.dp2px(16))
                .footer(0, headerSize)
                .build());

        // Adapters come from the presenter, which later fills them through showCategories,
        // showItems and showFields.
        categoryAdapter = presenter.createCategoryAdapter();
        categoryRecyclerView.setAdapter(categoryAdapter);

        RecyclerView bookmarkRecyclerView = view.findViewById(R.id.recycler_book_marks);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(appCompatActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        bookmarkRecyclerView.setLayoutManager(linearLayoutManager);

        // The edit-mode tracker is bound to the bookmark list and handed to the presenter's
        // bookmark adapter.
        EditModeTracker modeTracker = new EditModeTracker(bookmarkRecyclerView);
        bookmarkAdapter = presenter.createItemAdapter(modeTracker);
        bookmarkRecyclerView.setAdapter(bookmarkAdapter);

        bookmarkStateManager = StateLayoutManager.newBuilder(appCompatActivity)
                .bindState(2, R.layout.home_bookmark_empty_layout)
                .bindState(1, R.layout.foundation_loading_layout)
                .build().attach(bookmarkRecyclerView);

        RecyclerView recentMediaRecyclerView = view.findViewById(R.id.recycler_view_recent_media);
        LinearLayoutManager mediaManager = new LinearLayoutManager(appCompatActivity);
        mediaManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recentMediaRecyclerView.setLayoutManager(mediaManager);

        recentMediaRecyclerView.addItemDecoration(new LinearDecoration
                .Builder(LinearLayoutManager.HORIZONTAL)
                .size(UnitUtils.dp2px(8))
                .build());

        mediaAdapter = presenter.createFieldAdapter();
        recentMediaRecyclerView.setAdapter(mediaAdapter);

        // Android 11 (API 30, R) and later get a different no-permission layout.
        int permissionExceptionResId = R.layout.no_permission_layout;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            permissionExceptionResId = R.layout.no_permission_layout_upor_r;
        }

        // Clicks on grantBtn in state 5 come back to this fragment's onClick.
        permissionStateManager = StateLayoutManager.newBuilder(appCompatActivity)
                .bindState(2, R.layout.foundation_empty_layout)
                .bindState(1, R.layout.foundation_loading_layout)
                .bindState(5, permissionExceptionResId)
                .setTargetStateId(5, R.id.grantBtn)
                .setOnStateViewClickListener(HomeFragment.this).build()
                .intoParent(recentMediaRecyclerView);

        // Runs last because it needs usedTip and allTip assigned above.
        adjustTextSize();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void showItems(@NonNull List<BookmarkItem> items) {
        bookmarkAdapter.submitData(items);
        // An empty list shows the empty layout; otherwise the list itself is shown.
        if (items.isEmpty()) {
            bookmarkStateManager.showEmpty(true);
        } else {
            bookmarkStateManager.showContent(false);
        }
    }

    @Override
    public void showFields(@NonNull List<DocumentField> newFields) {
        mediaAdapter.submitData(newFields);

        if (newFields.isEmpty()) {
            // 无数据时，回退到Empty状态
            permissionStateManager.showEmpty(true);
        } else {
            permissionStateManager.showContent(false);
        }
    }

    @Override
    public Object getTarget() {
        return this;
    }

    @Override
    public boolean shouldShowRationale() {
        return true;
    }

    /**
     * Returns null; the two managers this fragment uses are built in onViewCreated instead.
     */
    @Override
    public final StateLayoutManager createStateLayoutManager() {
        return null;
    }

    @Override
    public Fragment getFragment() {
        return this;
    }
}
