/*
 * Builds and keeps the permission list the activity shows: two section titles and three
 * PermissionItem rows, for accessibility, storage and usage access. The constructor wires a
 * RecyclerAdapter that binds String entries with CardTitleBinder and PermissionItem entries with
 * the card layout. A tap on a row's action button is routed back to the view according to the
 * item's type. loadItems fills the shared items list from the current permission state. The
 * set...Granted methods, called by the activity or by the storage callback, flip one row's flag
 * and redraw the whole list.
 */
package com.file.explorer.manager.space.clean.permission;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.arch.ui.recycler.adapter.RecyclerAdapter;
import androidx.arch.ui.recycler.generator.ClassType;
import androidx.arch.ui.recycler.holder.ViewFinder;
import androidx.arch.ui.recycler.holder.ViewTypeHolder;
import androidx.arch.utils.UnitUtils;
import androidx.constraintlayout.widget.ConstraintLayout;

import arch.talent.permissions.PermissionManager;
import arch.talent.permissions.SimpleResultCallback;

import com.file.explorer.foundation.adapt.AnyInjector;
import com.file.explorer.foundation.archive.BaseFileListPresenter;
import com.file.explorer.foundation.dialog.MessageDialog;
import com.file.explorer.foundation.initialized.PermissionRequestHandler;
import com.file.explorer.manager.space.clean.R;
import com.file.explorer.manager.space.clean.home.binder.CardTitleBinder;
import com.file.explorer.manager.space.clean.permission.bean.PermissionItem;
import com.file.explorer.manager.space.clean.realfunction.utils.PermissionUtils;

import java.util.ArrayList;
import java.util.List;

public class PermissionPresenterImpl implements PermissionContract.PermissionPresenter {
    /**
     * This list is submitted to the adapter, and updateItemState changes its PermissionItem
     * entries in place. loadItems appends to it without clearing it first, so a second call adds a
     * second set of entries.
     */
    public final List<Object> items = new ArrayList<>();
    public Context context;
    public PermissionContract.PermissionView view;
    /**
     * Used here only to supply the storage permission list, both for the row's initial state and
     * for the request.
     */
    public BaseFileListPresenter archive = new BaseFileListPresenter();
    public RecyclerAdapter<Object> adapter;

    public PermissionPresenterImpl(Context context, PermissionContract.PermissionView view) {
        // Only the application context is kept, so the presenter never holds the activity.
        // Anything that needs an Activity goes through view.getActivity().
        this.context = context.getApplicationContext();
        this.view = view;
        adapter = ClassType.type(String.class)
                .binder(new CardTitleBinder())
                .type(PermissionItem.class)
                .layout(R.layout.app_toolkit_card_item)
                .injector(new AnyInjector<PermissionItem>() {
                    @Override
                    public void onBindViewHolder(RecyclerAdapter<Object> adapter,
                                                 PermissionItem item,
                                                 @NonNull ViewTypeHolder holder,
                                                 List<Object> items) {
                        ViewFinder finder = holder.getFinder();
                        finder.label(R.id.cardName, item.getTitle());
                        finder.label(R.id.cardDescription, item.getDescription());
                        finder.label(R.id.action, getContext(PermissionPresenterImpl.this).getString(R.string.permission_enable_now));
                        View divider = finder.find(R.id.divider);
                        ConstraintLayout.LayoutParams dividerParams = (ConstraintLayout.LayoutParams) divider.getLayoutParams();
                        // A granted row hides the action button, makes the divider invisible so it
                        // still takes its space, shows the granted icon and sets a 24dp top
                        // margin. A row still off shows its own icon, the divider and the action
                        // button, with a 16dp margin. Both branches set every one of these, so a
                        // recycled holder never keeps the other state's look.
                        if (item.isGranted()) {
                            dividerParams.topMargin = UnitUtils.dp2px(24);
                            finder.invisible(R.id.divider);
                            finder.visibility(R.id.action, View.GONE);
                            finder.image(R.id.cardIcon, R.drawable.ic_permission_granted);
                        } else {
                            dividerParams.topMargin = UnitUtils.dp2px(16);
                            finder.image(R.id.cardIcon, item.getIconRes());
                            finder.visible(R.id.divider);
                            finder.visibility(R.id.action, View.VISIBLE);
                        }
                        // Setting the edited params back makes the view lay out again with the new
                        // margin.
                        divider.setLayoutParams(dividerParams);
                    }
                })
                .performer((adapter, holder, event) -> holder.getFinder().click(R.id.action, v -> {
                    int position = holder.getEventPosition();
                    // A position of -1 means the holder has no usable position, so the tap is
                    // dropped.
                    if (position == -1) {
                        return;
                    }

                    // The item is read from the adapter's data set when the tap happens, not
                    // captured at bind time.
                    PermissionItem item = (PermissionItem) adapter.getDataSet().getItem(position);

                    switch (item.getType()) {
                        case PermissionItem.TYPE_ACCESSIBILITY:
                            // For accessibility a confirmation dialog comes first. Only its stop
                            // button, labelled agree, starts the guide; no listener is set on the
                            // later button.
                            MessageDialog dialog = new MessageDialog(context);
                            // The name is the accessibility label followed by " API", and that
                            // exact text is bolded wherever it first appears in the tip.
                            String appName = PermissionPresenterImpl.this.context.getString(R.string.clean_permission_accessibility) + " API";
                            dialog.setMessage(buildHighlightText(PermissionPresenterImpl.this.context,
                                    R.string.dialog_tip_accessibility, appName));
                            dialog.setStopText(context.getString(R.string.dialog_agree));
                            dialog.setContinueText(context.getString(R.string.dialog_later));
                            dialog.setStopListener(() -> PermissionPresenterImpl.this.view.onGuideRequested());
                            dialog.show();
                            break;
                        case PermissionItem.TYPE_STORAGE:
                            // Storage goes to a runtime permission request. The usage row goes to
                            // onStorageGuideRequested, which the activity handles with the
                            // usage-access step.
                            PermissionPresenterImpl.this.view.onRequestPermissions();
                            break;
                        case PermissionItem.TYPE_USAGE:
                            PermissionPresenterImpl.this.view.onStorageGuideRequested();
                            break;
                    }
                }))
                .save().adapt();
    }

    /**
     * Static accessor that lets the anonymous injector reach the application context.
     */
    public static Context getContext(PermissionPresenterImpl presenter) {
        return presenter.context;
    }

    /**
     * 生成提示文本，并把方括号中的名称加粗标红
     */
    private SpannableStringBuilder buildTipText(@StringRes int tipStringId, @StringRes int nameStringId) {
        // The name is wrapped as "[ name ]" and used as the tip's format argument. Both spans
        // cover the first place that exact text appears. For the name "Foo" the text is "[ Foo ]",
        // 7 chars long; in "Use [ Foo ] now" start is 4 and the spans cover 4 to 11. If the
        // formatted tip does not contain the text, indexOf gives -1 and the tip stays plain.
        String highlightText = "[ " + context.getString(nameStringId) + " ]";
        String tipText = context.getString(tipStringId, highlightText);
        SpannableStringBuilder ssb = new SpannableStringBuilder(tipText);
        //返回text中具体字符的下标第一处位置
        int start = tipText.indexOf(highlightText);
        if (start >= 0) {
            ssb.setSpan(new StyleSpan(Typeface.BOLD), start, start + highlightText.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#E85454")), start, start + highlightText.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ssb;
    }

    /**
     * 把传入的appName文字加粗
     */
    private SpannableStringBuilder buildHighlightText(Context context, @StringRes int tipStringId,
                                                      String appName) {
        String highlightText = appName;
        String tipText = context.getString(tipStringId, highlightText);
        SpannableStringBuilder ssb = new SpannableStringBuilder(tipText);
        // Same lookup as buildTipText, but the name is not wrapped and is only bolded. A name
        // missing from the formatted tip leaves the tip unstyled.
        int start = tipText.indexOf(highlightText);
        if (start >= 0) {
            ssb.setSpan(new StyleSpan(Typeface.BOLD), start, start + highlightText.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ssb;
    }

    /**
     * 在列表数据条目中，修改权限状态
     */
    private void updateItemState(int type, boolean granted) {
        // Before loadItems the list is empty, so nothing happens, not even a redraw. Otherwise
        // only the first item of the given type changes, and section titles are skipped. For
        // example, setUsageGranted(true) passes the accessibility row (type 1) and the storage row
        // (type 2), then sets the usage row (type 3). The whole adapter is notified afterwards,
        // even when no item matched.
        if (items == null || items.size() == 0) {
            return;
        }
        for (Object object : items) {
            if (!(object instanceof PermissionItem)) {
                continue;
            }
            PermissionItem item = (PermissionItem) object;
            if (item.getType() == type) {
                item.setGranted(granted);
                break;
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 使用状态信息统计权限
     */
    @Override
    public void setUsageGranted(boolean granted) {
        updateItemState(PermissionItem.TYPE_USAGE, granted);
    }

    /**
     * 存储权限状态显示
     */
    @Override
    public void setStorageGranted(boolean granted) {
        updateItemState(PermissionItem.TYPE_STORAGE, granted);
    }

    /**
     * 辅助功能权限状态显示
     */
    @Override
    public void setAccessibilityGranted(boolean granted) {
        updateItemState(PermissionItem.TYPE_ACCESSIBILITY, granted);
    }

    /**
     * 请求存储权限
     */
    @Override
    public void requestPermissions() {
        // When no storage permission is missing, nothing happens and the row keeps the state
        // loadItems gave it. Otherwise the request is built on the activity, with one rationale
        // for the first ask and another for the settings route.
        if (PermissionManager.getInstance().isAnyPermissionMissingDefault(context, archive.getStoragePermissions())) {
            // F(false) cleared a flag the builder starts without, so it has no call here.
            PermissionManager.getInstance().createBuilder(view.getActivity())
                    .permissions(archive.getStoragePermissions())
                    .maxShown(0)
                    .limit(0)
                    .rationale(PermissionRequestHandler.createArguments(context.getString(R.string.permission_requested),
                            context.getString(R.string.permission_float_btn),
                            context.getString(android.R.string.cancel),
                            context.getString(R.string.clean_permission_description), null, 0))
                    .settingsRationale(PermissionRequestHandler.createArguments(context.getString(R.string.permission_requested),
                            context.getString(R.string.permission_float_btn),
                            context.getString(android.R.string.cancel),
                            context.getString(R.string.clean_permission_disable_description), null, 0))
                    .addFlag(8)
                    .addFlag(16)
                    .callback(new SimpleResultCallback() {

                        @Override
                        public void onResult(int requestCode, @NonNull List<String> permissions, boolean justCheck) {
                            // onResult sets the storage row to granted without reading its
                            // arguments. onDenied leaves the row unchanged.
                            setStorageGranted(true);
                        }

                        @Override
                        public void onDenied(int requestCode, @NonNull List<String> denyList, @NonNull List<String> neverAskList) {
                        }

                        @Override
                        public void onResultCode(int resultCode) {
                            super.onResultCode(resultCode);
                        }

                    })
                    .build()
                    .request();
        }
    }

    /**
     * 加载权限列表数据
     */
    @Override
    public void loadItems() {
        // The adapter is attached before the list is filled, and submitData at the end hands over
        // the finished list. Entries are added in this order: the necessary title, the
        // accessibility row, the function title, the storage row, then the usage row. Each row's
        // granted flag is read from the system at build time.
        view.getRecyclerView().setAdapter(adapter);
        items.add(context.getString(R.string.permission_necessary));
        PermissionItem item = new PermissionItem();
        item.setIconRes(R.drawable.ic_permission_accessbility);
        item.setGranted(PermissionUtils.isAccessibilityGranted(context));
        item.setType(PermissionItem.TYPE_ACCESSIBILITY);
        item.setTitle(context.getString(R.string.clean_permission_accessibility)
                + context.getString(R.string.permission_accessibility_etc));
        item.setDescription(new SpannableStringBuilder(context.getString(R.string.permission_tip_access)));
        items.add(item);
        items.add(context.getString(R.string.function_permissions)); // title
        item = new PermissionItem();
        item.setType(PermissionItem.TYPE_STORAGE);
        item.setIconRes(R.drawable.ic_permission_storage);
        // Storage counts as granted only when none of the archive's storage permissions is
        // missing.
        item.setGranted(!PermissionManager.getInstance()
                .isAnyPermissionMissingDefault(context, archive.getStoragePermissions()));
        item.setTitle(context.getString(R.string.permission_storage));
        item.setDescription(buildTipText(R.string.storeage_permission_tip, R.string.app_notify_clean));
        items.add(item);
        item = new PermissionItem();
        item.setIconRes(R.drawable.ic_permission_usage);
        item.setType(PermissionItem.TYPE_USAGE);
        item.setGranted(PermissionUtils.isUsageAccessGranted(context));
        item.setTitle(context.getString(R.string.permission_usage));
        item.setDescription(buildTipText(R.string.usage_permission_tip, R.string.app_notify_boost));
        items.add(item);
        adapter.submitData(items);
    }
}
