/*
 * Pairs the presenter, which owns the permission rows and their granted state, with the view,
 * which owns the list widget and runs the permission flows that row taps ask for.
 */
package com.file.explorer.manager.space.clean.permission;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 权限页接口：更新权限状态，请求权限；显示列表；
 */
public interface PermissionContract {

    interface PermissionPresenter {
        void setUsageGranted(boolean granted);

        void setStorageGranted(boolean granted);

        void setAccessibilityGranted(boolean granted);

        void requestPermissions();

        void loadItems();
    }

    interface PermissionView {
        void onRequestPermissions();

        void onGuideRequested();

        RecyclerView getRecyclerView();

        void onStorageGuideRequested();

        Activity getActivity();
    }
}
