/*
 * Abstract fragment implementing FileView. It binds the list, the path bar and an optional bottom
 * sheet in onViewCreated, then forwards action-mode and popup clicks to the presenter, sending
 * unknown item ids to handleCustomAction. For a pending copy, cut, compress, uncompress or extract
 * task, showActionResult fills the sheet, arms its button to run the task on the current trail
 * node, and expands the sheet. The task callback collapses it again. One sheet callback reacts to
 * both states and resets the button, the progress view and the list padding.
 */
package com.file.explorer.file;

import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.PopupMenu;
import androidx.arch.app.components.Resource;
import androidx.arch.core.module.SliceComponent;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.file.explorer.R;
import com.file.explorer.foundation.base.BasicRxFragment;
import com.file.explorer.foundation.bean.DocumentField;
import com.file.explorer.foundation.service.ExplorerService;
import com.file.explorer.foundation.utils.AppUtils2;
import com.file.explorer.foundation.utils.BrowserUtils;
import com.file.explorer.provider.PendingAction;
import com.file.explorer.trail.TrailNode;
import com.file.explorer.trail.TrailNodeView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.concurrent.CancellationException;

/**
 * 文件列表的界面的实现
 */
public abstract class FileUI extends BasicRxFragment implements FileContract.FileView {

    /**
     * 列表
     */
    public RecyclerView recyclerView;

    /**
     * 路径视图
     */
    public TrailNodeView trailNodeView;

    /**
     * 当前的操作
     */
    public BottomSheetBehavior<View> bottomSheet;

    /**
     * 非激活的进度条
     */
    public View progressView;

    /**
     * 底部操作的标题
     */
    public TextView titleView;

    /**
     * 底部操作的说明
     */
    public TextView messageView;

    /**
     * 粘贴/移动按钮
     */
    public Button pasteButton;

    /**
     * 文件业务
     */
    public FileContract.FilePresenter presenter;

    /**
     * Asks the path bar to publish its current selection again, the same step RenameObserver takes
     * after a rename. Without a path bar nothing happens.
     */
    private void refreshTrailView() {
        TrailNodeView trailNodeView = getTrailNodeView();
        if (trailNodeView == null) {
            return;
        }

        trailNodeView.publishSelection();
    }

    /**
     * A missing path bar skips the task silently, but a path bar without a node is an error, since
     * the task needs a target node.
     */
    private void runWithTrailNode(PendingAction task) {
        TrailNodeView trailNodeView = getTrailNodeView();
        if (trailNodeView == null) {
            return;
        }

        final TrailNode node = trailNodeView.getTrailNode();
        if (node == null) {
            throw new IllegalArgumentException("current trailNode is null.");
        }

        task.execute(node);
    }

    /**
     * Returns the field bound in onViewCreated, so it is null before that or when the layout lacks
     * the view.
     */
    @Override
    public final RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public final TrailNodeView getTrailNodeView() {
        return trailNodeView;
    }

    /**
     * Without a bottom sheet the task is neither armed nor run. The callback is set before the
     * switch, so an unknown action still sets it before the exception is thrown. Codes 0 to 4
     * stand for copy, cut, compress, uncompress and extract, as the case labels in onError name
     * them.
     */
    @Override
    public final void showActionResult(final int action, PendingAction task) {
        if (bottomSheet == null) {
            return;
        }

        task.setCallback(new PendingAction.Callback() {
            @Override
            public void onError(Throwable expected) {
                // Collapsing triggers the sheet callback's collapsed branch, which hides the
                // progress view, detaches the button listener and clears the list padding, on
                // failure as on success.
                bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
                // A cancelled task collapses the sheet without any message.
                if (!(expected instanceof CancellationException)) {
                    switch (action) {
                        case 0: // 复制
                        case 1: // 剪切
                            BrowserUtils.showText(Resource.getString(R.string
                                    .app_explorer_paste_failed, expected.getMessage()));
                            break;
                        case 2: // 压缩
                            BrowserUtils.showText(Resource.getString(R.string
                                    .app_explorer_compress_failed, expected.getMessage()));
                            break;

                        case 3: // 解压
                            BrowserUtils.showText(Resource.getString(R.string
                                    .app_explorer_uncompress_failed, expected.getMessage()));
                            break;

                        case 4: // 提取
                            BrowserUtils.showText(Resource.getString(R.string
                                    .app_explorer_extract_failed, expected.getMessage()));
                            break;
                    }
                }
            }

            @Override
            public void onSuccess() {
                bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
                // Every action shows a message and refreshes the trail view.
                switch (action) {
                    case 0:
                    case 1:
                        // Copy and cut share one success message, since both are finished by the
                        // paste button.
                        BrowserUtils.showMessage(R.string.app_explorer_paste_success);
                        refreshTrailView();
                        break;
                    case 2:
                        BrowserUtils.showMessage(R.string.app_explorer_compress_success);
                        refreshTrailView();
                        break;

                    case 3:
                        BrowserUtils.showMessage(R.string.app_explorer_uncompress_success);
                        refreshTrailView();
                        break;

                    case 4:
                        BrowserUtils.showMessage(R.string.app_explorer_extract_success);
                        refreshTrailView();
                        break;
                }
            }
        });

        // Every case sets the title, description and button text, then arms the button. The
        // handler disables the button and shows progress before running, so repeated taps cannot
        // start the task twice.
        switch (action) {
            case 0:
                titleView.setText(R.string.app_explorer_copy_success);
                messageView.setText(R.string.app_explorer_action_next_paste_desc);
                pasteButton.setText(R.string.app_explorer_action_paste);
                pasteButton.setOnClickListener(view -> {
                    view.setEnabled(false);
                    pasteButton.setText(R.string.app_explorer_working);
                    progressView.setVisibility(View.VISIBLE);
                    runWithTrailNode(task);
                });
                break;

            case 1:
                titleView.setText(R.string.app_explorer_cut_success);
                messageView.setText(R.string.app_explorer_action_next_paste_desc);
                pasteButton.setText(R.string.app_explorer_action_paste);
                pasteButton.setOnClickListener(view -> {
                    view.setEnabled(false);
                    pasteButton.setText(R.string.app_explorer_working);
                    progressView.setVisibility(View.VISIBLE);
                    runWithTrailNode(task);
                });
                break;

            case 2:
                titleView.setText(R.string.app_explorer_action_success);
                messageView.setText(R.string.app_explorer_action_next_compress_desc);
                pasteButton.setText(R.string.app_explorer_action_compress);
                pasteButton.setOnClickListener(view -> {
                    view.setEnabled(false);
                    pasteButton.setText(R.string.app_explorer_working);
                    progressView.setVisibility(View.VISIBLE);
                    runWithTrailNode(task);
                });
                break;

            case 3:
                titleView.setText(R.string.app_explorer_action_success);
                messageView.setText(R.string.app_explorer_action_next_uncompress_desc);
                pasteButton.setText(R.string.app_explorer_action_uncompress);
                pasteButton.setOnClickListener(view -> {
                    view.setEnabled(false);
                    pasteButton.setText(R.string.app_explorer_working);
                    progressView.setVisibility(View.VISIBLE);
                    runWithTrailNode(task);
                });
                break;

            case 4:
                titleView.setText(R.string.app_explorer_action_success);
                messageView.setText(R.string.app_explorer_action_next_extract_desc);
                pasteButton.setText(R.string.app_explorer_action_extract);
                pasteButton.setOnClickListener(view -> {
                    view.setEnabled(false);
                    pasteButton.setText(R.string.app_explorer_working);
                    progressView.setVisibility(View.VISIBLE);
                    runWithTrailNode(task);
                });
                break;

            default:
                // Any code outside 0 to 4 throws here, so the sheet is never expanded for it.
                throw new UnsupportedOperationException();
        }

        // Expanding happens last, so the sheet callback's expanded branch sees the new texts and
        // listener. It then sets the button's enabled state from canModify and pads the list by
        // the sheet height.
        bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * A long click while a pending task is shown only collapses the sheet and returns null, so
     * callers must accept a null mode. A dead activity also yields null.
     */
    @Override
    public final ActionMode startActionMode(int menu) {
        // 判断当前是否在显示其他操作
        if (bottomSheet != null && bottomSheet.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
            return null;
        }

        AppCompatActivity compatActivity = appCompatActivity;
        if (!AppUtils2.isActivityAlive(compatActivity)) {
            return null;
        }

        return compatActivity.startSupportActionMode(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode actionMode, Menu menu1) {
                // The menu id comes from startActionMode's argument. onPrepareActionMode below
                // shadows that name with its Menu parameter.
                actionMode.getMenuInflater().inflate(menu, menu1);
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
                // Returning false tells the framework the menu was not changed, so it stays as
                // inflated.
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
                int itemId = menuItem.getItemId();
                if (itemId == R.id.action_copy) {
                    presenter.copySelection();
                } else if (itemId == R.id.action_cut) {
                    presenter.cutSelection();
                } else if (itemId == R.id.action_delete) {
                    presenter.deleteSelection();
                } else if (itemId == R.id.action_bookmark) {
                    presenter.bookmarkSelection();
                } else if (itemId == R.id.action_compress) {
                    presenter.compressSelection();
                } else if (itemId == R.id.action_share) {
                    presenter.shareSelection();
                } else if (itemId == R.id.action_transfer) {
                    presenter.transferSelection();
                } else if (itemId == R.id.action_select_all) {
                    presenter.selectAll();
                } else {
                    // Batch items outside the built-in set reach the subclass with a null field,
                    // marking that they apply to the selection.
                    handleCustomAction(null, itemId);
                }
                // Every click counts as handled, including ids the subclass ignores.
                return true;
            }

            @Override
            public void onDestroyActionMode(ActionMode actionMode) {
                // Runs however the mode ends, so the presenter also hears of it when the user
                // closes the bar or presses back.
                presenter.finishActionMode();
            }
        });
    }

    /**
     * Builds a new popup per call from the given menu and hides items that do not apply to this
     * row before showing it. Each lookup checks for null because a menu resource may lack any of
     * these items.
     */
    @Override
    public final void showContextMenu(View anchor, final DocumentField field, int menu) {
        PopupMenu popupMenu = new PopupMenu(appCompatActivity, anchor);
        popupMenu.inflate(menu);

        Menu popupMenuMenu = popupMenu.getMenu();
        if (field.cannotUninstall()) {
            MenuItem uninstall = popupMenuMenu.findItem(R.id.action_uninstall);
            if (uninstall != null) {
                uninstall.setVisible(false);
            }
        }

        // 压缩文件隐藏压缩项，其他文件隐藏解压项
        if (field.type == 1) {
            MenuItem compress = popupMenuMenu.findItem(R.id.action_compress);
            if (compress != null) {
                compress.setVisible(false);
            }
        } else {
            MenuItem uncompress = popupMenuMenu.findItem(R.id.action_uncompress);
            if (uncompress != null) {
                uncompress.setVisible(false);
            }
        }

        // 判断是否显示移除书签
        MenuItem menuItem = popupMenuMenu.findItem(R.id.action_bookmark);
        // When the explorer service exists and canOpen accepts the field, the add-bookmark item is
        // hidden and the remove item stays. Otherwise, including when the service is missing, the
        // remove item is hidden.
        if (menuItem != null) {
            ExplorerService explorerService = SliceComponent.getDefault().getSlice
                    (ExplorerService.class);
            if (explorerService != null && explorerService.canOpen(field)) {
                menuItem.setVisible(false);
            } else {
                MenuItem bookmarked = popupMenuMenu.findItem(R.id.action_unbookmark);
                if (bookmarked != null) {
                    bookmarked.setVisible(false);
                }
            }
        }

        popupMenu.setOnMenuItemClickListener(menuItem1 -> {
            int itemId = menuItem1.getItemId();
            if (itemId == R.id.action_info) {
                presenter.showInfo(field);
            } else if (itemId == R.id.action_delete) {
                presenter.deleteFile(field);
            } else if (itemId == R.id.action_share) {
                presenter.shareFile(field);
            } else if (itemId == R.id.action_transfer) {
                presenter.transferFile(field);
            } else if (itemId == R.id.action_rename) {
                presenter.renameFile(field);
            } else if (itemId == R.id.action_copy) {
                presenter.copyFile(field);
            } else if (itemId == R.id.action_cut) {
                presenter.cutFile(field);
            } else if (itemId == R.id.action_bookmark) {
                presenter.addBookmark(field);
            } else if (itemId == R.id.action_unbookmark) {
                presenter.removeBookmark(field);
            } else if (itemId == R.id.action_compress) {
                presenter.compressFile(field);
            } else if (itemId == R.id.action_uncompress) {
                presenter.uncompressFile(field);
            } else {
                // Single-row items not listed above reach the subclass with the row's field.
                handleCustomAction(field, itemId);
            }
            return true;
        });
        popupMenu.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        popupMenu.show();
    }

    @Override
    public final FragmentActivity getContext() {
        return appCompatActivity;
    }

    @Override
    public final void setPresenter(FileContract.FilePresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Views are looked up only while still null, so a subclass that assigns recyclerView or
     * trailNodeView before calling super keeps its own.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (recyclerView == null) {
            recyclerView = view.findViewById(R.id.recycler_view);
        }

        if (trailNodeView == null) {
            trailNodeView = view.findViewById(R.id.explorerPathList);
        }

        View bottomView = view.findViewById(R.id.actionProvider);
        // Layouts without an actionProvider leave the sheet, title, message, button and progress
        // fields null. showActionResult and onPathChanged then return early, and startActionMode
        // checks the sheet itself.
        if (bottomView == null) {
            return;
        }

        bottomSheet = BottomSheetBehavior.from(bottomView);
        // The sheet starts collapsed until showActionResult expands it.
        bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);

        titleView = bottomView.findViewById(R.id.title);
        messageView = bottomView.findViewById(R.id.message);
        pasteButton = bottomView.findViewById(R.id.action_paste);
        progressView = bottomView.findViewById(R.id.action_progress);

        bottomView.findViewById(R.id.actionClose).setOnClickListener(view1 -> {
            bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
        });
        bottomSheet.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View view, int newState) {
                // Collapsing hides progress, drops the armed task from the button and removes the
                // extra padding, so nothing from the previous task carries into the next
                // expansion.
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    progressView.setVisibility(View.INVISIBLE);
                    pasteButton.setOnClickListener(null);

                    setBottomPadding(0);
                } else if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    // The name modify holds the negation, so the button is enabled only when the
                    // presenter reports it cannot modify. The list padding grows to the sheet
                    // height so the last rows can scroll clear of the sheet.
                    boolean modify = !presenter.canModify();
                    pasteButton.setEnabled(modify);

                    setBottomPadding(view.getHeight());
                }
            }

            @Override
            public void onSlide(@NonNull View view, float v) {

            }
        });
    }


    /**
     * Keeps the left, top and right padding and writes the bottom only when it differs; a value of
     * 0 while already at 0 sets nothing. recyclerView must be bound first.
     */
    public final void setBottomPadding(int value) {
        if (recyclerView.getPaddingBottom() != value) {
            recyclerView.setPadding(recyclerView.getPaddingLeft(), recyclerView.getPaddingTop(),
                    recyclerView.getPaddingRight(), value);
        }
    }

    /**
     * Updates the button only while the sheet is expanded. A collapsed sheet recomputes it from
     * canModify when it next expands.
     */
    @Override
    public void onPathChanged(@Nullable TrailNode node, boolean modify) {
        if (bottomSheet == null) {
            return;
        }

        if (bottomSheet.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            pasteButton.setEnabled(!modify);
        }
    }

    /**
     * 进行自定义的Action操作
     * @param field 当前执行的Item对象，如果是上下文操作，将值为{@code null}, 反之则有内容
     * @param actionId 当前操作的ID
     */
    public abstract void handleCustomAction(DocumentField field, int
            actionId);
}
