/*
 * Shows a toolbar and a vertical list of permission rows, and turns row taps into system
 * permission flows. The activity builds its views, then hands its list to a
 * PermissionPresenterImpl, which fills and redraws the rows and calls back through
 * PermissionContract.PermissionView when a row's action is tapped. For accessibility and usage
 * access the activity starts step chains and queues delayed poll messages on a
 * PermissionPollHandler, created on first need. Results arriving in onActivityResult update the
 * presenter's row state, and onDestroy drops any poll messages still queued.
 */
package com.file.explorer.manager.space.clean.permission;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.arch.router.annotation.Link;
import androidx.arch.ui.recycler.decoration.LinearDecoration;
import androidx.arch.utils.UnitUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.file.explorer.manager.space.clean.R;
import com.file.explorer.manager.space.clean.realfunction.PermissionPollHandler;
import com.file.explorer.manager.space.clean.realfunction.base.PermissionBaseActivity;
import com.file.explorer.manager.space.clean.realfunction.steps.AccessibilityStep;
import com.file.explorer.manager.space.clean.realfunction.steps.OverlayStep;
import com.file.explorer.manager.space.clean.realfunction.steps.UsageAccessStep;
import com.file.explorer.manager.space.clean.realfunction.utils.PermissionUtils;
import com.file.explorer.manager.space.clean.realfunction.view.GuideDialogLauncher;

@Link("/permission")
public class PermissionActivity extends PermissionBaseActivity
        implements View.OnClickListener, PermissionContract.PermissionView {
    public Toolbar toolbar;
    public RecyclerView recyclerView;
    /**
     * Created lazily by checkPermissions or onStorageGuideRequested and null until one of them
     * runs, which is why onDestroy checks it first.
     */
    public PermissionPollHandler checkHandler;
    /**
     * Assigned in initViews during onCreate; onRequestPermissions and onActivityResult dereference
     * it, so they rely on onCreate having run.
     */
    public PermissionPresenterImpl presenter;

    /**
     * SRC_ATOP tints the back arrow black while keeping its shape. The toolbar is installed as the
     * action bar only when none is set yet, and its navigation click always finishes the activity.
     */
    private void initToolbar() {
        Drawable drawable = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        drawable.setColorFilter(this.getResources().getColor(R.color.black), PorterDuff.Mode.SRC_ATOP);
        toolbar.setTitle(getString(R.string.permission_title));
        toolbar.setTitleTextColor(Color.BLACK);
        toolbar.setNavigationIcon(drawable); //加载事先定义好的Drawable
        if (getSupportActionBar() == null) {
            /*把toolbar设置到Activity 中*/
            setSupportActionBar(toolbar);
            /*自定义的一些操作*/
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        toolbar.setNavigationOnClickListener(view -> finish());
    }

    private void initViews() {
        recyclerView = findViewById(R.id.permission_rv);
        toolbar = findViewById(R.id.toolbar);

        // toolbar must be looked up before this call, because initToolbar dereferences it.
        initToolbar();

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(manager);
        // Rows are separated by transparent 12dp gaps, and the list ends with a transparent 60dp
        // footer.
        int layoutSize = UnitUtils.dp2px(12);
        LinearDecoration decoration = new LinearDecoration.Builder()
                .color(Color.TRANSPARENT)
                .size(layoutSize)
                .footer(Color.TRANSPARENT, UnitUtils.dp2px(60))
                .build();
        recyclerView.addItemDecoration(decoration);


        // The presenter is created only after recyclerView is assigned, because loadItems sets the
        // adapter on getRecyclerView() straight away.
        presenter = new PermissionPresenterImpl(this, this);
        presenter.loadItems();
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Pending 1002/1003 messages are removed before any are posted, so repeated calls never queue
     * more than one of each. A message is posted only for a permission that is still off: 1002 for
     * accessibility, 1003 for overlay. Both start after 200ms.
     */
    public void checkPermissions() {
        if (checkHandler == null) {
            checkHandler = new PermissionPollHandler(this);
        }
        checkHandler.removeMessages(1002);
        checkHandler.removeMessages(PermissionPollHandler.MSG_WAIT_FOR_OVERLAY);
        // 权限未开启时，延迟200ms开始检查权限状态
        if (!PermissionUtils.isAccessibilityServiceEnabled(this)) {
            checkHandler.sendEmptyMessageDelayed(1002, 200L);
        }
        if (!PermissionUtils.canDrawOverlays(this)) {
            checkHandler.sendEmptyMessageDelayed(PermissionPollHandler.MSG_WAIT_FOR_OVERLAY, 200L);
        }
    }

    // 请求存储权限
    @Override
    public void onRequestPermissions() {
        presenter.requestPermissions();
    }

    /**
     * 开启辅助功能权限
     */
    @Override
    public void onGuideRequested() {
        // Listeners held by the base activity are cleared first. The accessibility step, chained
        // to the overlay step, is then started, and the polls watch both settings while the user
        // is in settings.
        clearListeners();
        new AccessibilityStep(this)
                .next(new OverlayStep(this))
                .start();
        checkPermissions();
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * 从权限设置页返回后，处理授予结果
     * 请求码为1001和1002时检查辅助功能权限
     * 请求码为1003时检查使用统计权限
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A row is only ever switched to granted here, never back to off. A result that still
        // shows the permission off leaves the row as it was.
        if (requestCode == 1002
                || requestCode == 1001) {
            if (PermissionUtils.isAccessibilityGranted(this)) {
                presenter.setAccessibilityGranted(true);
            }
        } else if (requestCode == 1003) {
            if (PermissionUtils.isUsageAccessGranted(this)) {
                presenter.setUsageGranted(true);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes every poll message this class queues (1001, 1002 and the overlay one), so none
        // of them is handled after the activity is destroyed.
        if (checkHandler != null) {
            checkHandler.removeMessages(1002);
            checkHandler.removeMessages(1001);
            checkHandler.removeMessages(PermissionPollHandler.MSG_WAIT_FOR_OVERLAY);
        }
    }

    @Override
    public void onStorageGuideRequested() {
        clearListeners();
        // Called for the usage-access row. The row is refreshed in onActivityResult for request
        // code 1003; the guide shows over the settings page and closes when the poll (1001) sees
        // the access given.
        new UsageAccessStep(this).start();
        new GuideDialogLauncher(this, 1001).scheduleGuide();
        if (checkHandler == null) {
            checkHandler = new PermissionPollHandler(this);
        }
        // Removing before posting keeps at most one 1001 poll queued, even after repeated taps.
        checkHandler.removeMessages(1001);
        checkHandler.sendEmptyMessageDelayed(1001, 200L);
    }

    @Override
    public Activity getActivity() {
        // The presenter keeps only the application context, so it gets a real Activity from here
        // to start the storage request.
        return this;
    }
}
