/*
 * Hosts the main screen: a five-page pager with a tab bar, where page 2 is selected at start and
 * again whenever an Intent is handled. Page changes become analytics page views, and Intent data
 * is handed to the router. A back press may show an exit dialog instead of leaving, and a default
 * BooleanEvent opens a rating dialog. The activity registers with the EventBus in onCreateActivity
 * and unregisters in onDestroy; finishing it also destroys the native and interstitial ad
 * services.
 */
package com.file.explorer.manager.space.clean.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.arch.core.module.SliceComponent;
import androidx.arch.router.annotation.Link;
import androidx.arch.router.annotation.LinkQuery;
import androidx.arch.router.service.Router;
import androidx.viewpager.widget.ViewPager;

import com.file.explorer.event.NetworkEvent;
import com.file.explorer.event.BooleanEvent;
import com.file.explorer.foundation.base.BaseRxActivity;
import com.file.explorer.foundation.preference.PreferenceHelper;
import com.file.explorer.foundation.service.AdService;
import com.file.explorer.foundation.service.InterstiAdService;
import com.file.explorer.foundation.service.NativeAdService;
import com.file.explorer.foundation.utils.AnalyticsUtils;
import com.file.explorer.foundation.utils.AppUtils2;
import com.file.explorer.manager.space.clean.R;
import com.file.explorer.manager.space.clean.dialog.ExitPersuadeDialog;
import com.file.explorer.manager.space.clean.rating.RatingDialog;
import com.file.explorer.manager.space.clean.service.ToolkitService;
import com.file.explorer.widget.ViewPagerCompat;
import com.google.android.material.tabs.TabLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@Link("/home")
public final class DashBoard extends BaseRxActivity {

    public ViewPagerCompat viewPager;
    public DashBoardPageAdapter pageAdapter;

    /**
     * Filled from the link query before the layout is set; trackPageView sends it along with home
     * tab clicks.
     */
    @LinkQuery("first_open")
    public boolean firstOpen;

    /**
     * Kept so that a newly handled Intent can dismiss an exit dialog that is still on screen.
     */
    public ExitPersuadeDialog exitDialog;
    public static void handleTabSelected(DashBoard activity, int position) {
        activity.trackPageView(position);
    }

    /**
     * Uses viewPager, so initComponents calls it only after building the pager. Every handled
     * Intent returns the user to page 2.
     */
    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        EventBus.getDefault().post(new NetworkEvent());

        viewPager.setCurrentItem(2);

        Uri data = intent.getData();
        if (data != null) {
            Router.getDefault().enter(this, data);
            // Clearing the data means a later pass over this same Intent finds no link, so the
            // link is not opened a second time.
            intent.setData(null);
        }

        if (exitDialog != null) {
            exitDialog.dismiss();
        }
    }

    private void trackPageView(int position) {
        String eventPage = null;
        // Positions 0 to 4 each map to one page-view name; any other position leaves eventPage
        // null and nothing is logged. Position 2 also logs a tab click that carries firstOpen as
        // "true" or "false".
        switch (position) {
            case 0:
                eventPage = "setting_tab_pv";
                break;

            case 1:
                eventPage = "toolkit_tab_pv";
                break;

            case 2:
                AnalyticsUtils.logTabClick(this, "main_page_tab_click",
                        "first_open", String.valueOf(firstOpen));  // 上报首次安装打开首页访问分析

                eventPage = "main_page_pv";
                break;

            case 3:
                eventPage = "connection_tab_pv";
                break;

            case 4:
                eventPage = "search_pv";
                break;
        }
        if (!TextUtils.isEmpty(eventPage)) {
            AnalyticsUtils.logPageView(this, eventPage);
        }
    }

    @Subscribe
    public void onShowDialogEvent(BooleanEvent event) {
        // Skipped once the activity is finishing or destroyed, so no dialog is shown on a dying
        // activity.
        if (!isFinishing() && !isDestroyed() && event.isDefault) {
            // 显示评分对话框
            new RatingDialog(this).show();
        }
    }

    @Override
    public void finish() {
        // Each ad service is destroyed only if its slice is registered; a missing slice is
        // skipped.
        super.finish();
        // 销毁广告源
        NativeAdService nativeAdService = SliceComponent.getDefault().getSlice(NativeAdService.class);
        if (nativeAdService != null) {
            nativeAdService.destroy();
        }

        AdService interstiAdService = SliceComponent.getDefault().getSlice(InterstiAdService.class);
        if (interstiAdService != null) {
            interstiAdService.destroy();
        }
    }

    @Override
    public void initComponents() {
        // Logged here because the first page is selected before the page listener is attached, so
        // onPageSelected does not report it.
        AnalyticsUtils.logPageView(this, "main_page_pv");

        TabLayout layout = findViewById(R.id.tabLayout);

        viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(pageAdapter = new DashBoardPageAdapter(getSupportFragmentManager()));
        // A limit of 5 covers all five pages, so switching tabs keeps every created page fragment
        // instead of dropping distant ones.
        viewPager.setOffscreenPageLimit(5);
        viewPager.setCurrentItem(2, false);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                handleTabSelected(DashBoard.this, position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Tabs are created from the adapter here, so icons can only be set afterwards; tab i gets
        // pageAdapter.getTabIcon(i).
        layout.setupWithViewPager(viewPager);

        int tabCount = layout.getTabCount();
        for (int i = 0; i < tabCount; ++i) {
            TabLayout.Tab tab = layout.getTabAt(i);
            if (tab != null) {
                tab.setIcon(pageAdapter.getTabIcon(i));
            }
        }

        // 处理Intent
        handleIntent(getIntent());
    }

    @Override
    public void onBackPressed() {
        int type = ExitPersuadeDialog.getDialogType(this);
        // Type 5 skips the dialog and falls back to the normal back behavior. Any other type shows
        // the dialog and stores the time it was shown.
        if (type != 5) {
            exitDialog = new ExitPersuadeDialog(this, type);
            exitDialog.show();

            final long currentTime = System.currentTimeMillis();
            // 记录最近一次时间
            PreferenceHelper.getStore("app")
                    .put("last_exit_dialog_show_time", currentTime);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreateActivity(@Nullable Bundle savedInstanceState) {
        super.onCreateActivity(savedInstanceState);
        // 注入链接参数
        Router.getDefault().injectQueryData(this);
        setContentView(R.layout.activity_main);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An Intent delivered to the running activity goes through the same handling as the launch
        // Intent.
        handleIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Sent again on every resume while the toolbar notification setting is on.
        if (AppUtils2.isToolbarNotifyEnabled()) {
            ToolkitService.sendSwitch(this, true);
        }
    }
}
