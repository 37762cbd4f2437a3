/*
 * Copies the "first_open" boolean extra from the DashBoard's launch Intent into its firstOpen
 * field, defaulting to false.
 */
package com.file.explorer.manager.space.clean.home;

import android.content.Intent;

import androidx.arch.router.service.LinkQueryInjector;

public class DashBoard$Injector implements LinkQueryInjector {

    @Override
    public void inject(Object binder) {
        DashBoard dashBoard = (DashBoard) binder;

        // 解析Activity进入数据
        Intent intent = dashBoard.getIntent();
        // With no Intent, firstOpen keeps its current value.
        if (intent == null) {
            return;
        }

        dashBoard.firstOpen = intent.getBooleanExtra("first_open", false);
    }

    @Override
    public void unInject(Object object) {

    }
}
