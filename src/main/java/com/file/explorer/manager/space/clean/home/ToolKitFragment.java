/*
 * Shows the toolkit screen as a vertical list whose content and card clicks are driven by a
 * presenter. The presenter starts once the view exists and stops before the view is torn down. It
 * calls back into the on...Click methods, and each of these logs an analytics click with source
 * "toolkit" and routes to a feature screen with extras naming the source, the result type and the
 * function.
 */
package com.file.explorer.manager.space.clean.home;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.arch.app.components.Resource;
import androidx.arch.router.service.Router;
import androidx.arch.ui.recycler.decoration.LinearDecoration;
import androidx.arch.utils.UnitUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.file.explorer.foundation.base.BasicRxFragment;
import com.file.explorer.foundation.utils.AnalyticsUtils;
import com.file.explorer.manager.space.clean.R;
import com.file.explorer.manager.space.clean.home.presenter.ModelFactory;
import com.file.explorer.manager.space.clean.home.presenter.ToolKitContract;

public final class ToolKitFragment extends BasicRxFragment implements ToolKitContract.View2 {
    /**
     * Created at field initialization with this fragment as its view, so it exists before any
     * lifecycle callback.
     */
    public final ToolKitContract.Presenter presenter = ModelFactory.create(this);
    public RecyclerView recyclerView;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Started here so that the presenter, which is handed the list through getListView, runs
        // only while a view exists.
        presenter.start();
    }

    @Override
    public void onDestroyView() {
        // Stopped before super.onDestroyView so that the presenter detaches while the view is
        // still present.
        presenter.stop();
        super.onDestroyView();
    }

    @Override
    public View createContentView(@NonNull LayoutInflater inflater,
                                  @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The list is built in code rather than inflated. The id is set so that the view can be
        // identified by R.id.recycler_view.
        recyclerView = new RecyclerView(appCompatActivity);
        recyclerView.setId(R.id.recycler_view);
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        final LinearLayoutManager manager = new LinearLayoutManager(appCompatActivity);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);

        // 列表项之间间隔12dp，底部留白60dp
        int dp = UnitUtils.dp2px(12);
        // The decoration draws transparent space, so it changes only the spacing and never the
        // colors.
        LinearDecoration decoration = new LinearDecoration.Builder()
                .color(Color.TRANSPARENT)
                .size(dp)
                .footer(0, UnitUtils.dp2px(60))
                .build();
        recyclerView.addItemDecoration(decoration);
        return recyclerView;
    }

    @Override
    public RecyclerView getListView() {
        return recyclerView;
    }

    @Override
    public void onBoostClick() {
        AnalyticsUtils.logBoostClick(context, "toolkit");
        // Boost and CPU cooler share the "/toolkit_master" route and are told apart by the
        // "function" extra and the title string.
        Router.link("/toolkit_master")
                .with("title", Resource.getString(R.string.app_card_phone_boost))
                .with("from", "toolkit")
                .with("to_result_type", "inapp")
                .with("function", "BOOST")
                .with("_id", 1)
                .go(this);
    }

    @Override
    public void onCleanClick() {
        AnalyticsUtils.logCleanClick(context, "toolkit");
        // The clean route carries no "_id" extra, unlike the other routes, which use 1 to 4.
        Router.link("/clean")
                .with("from", "toolkit")
                .with("to_result_type", "inapp")
                .with("function", "CLEAN")
                .go(this);
    }


    @Override
    public void onSecurityClick() {
        AnalyticsUtils.logSecurityClick(context, "toolkit");
        Router.link("/security")
                .with("from", "toolkit")
                .with("to_result_type", "inapp")
                .with("_id", 2)
                .with("function", "SECURITY")
                .go(this);
    }

    @Override
    public void onCpuCoolerClick() {
        AnalyticsUtils.logCpuCoolerClick(context, "toolkit");
        Router.link("/toolkit_master")
                .with("title", Resource.getString(R.string.app_card_cpu_cooler))
                .with("from", "toolkit")
                .with("to_result_type", "inapp")
                .with("_id", 4)
                .with("function", "CPUCOOL")
                .go(this);
    }

    @Override
    public void onBatteryClick(int percent) {
        AnalyticsUtils.logBatteryClick(context, "toolkit");
        // The percent handed in by the caller is forwarded as the "total" extra.
        Router.link("/toolkit_master")
                .with("title", Resource.getString(R.string.app_card_battery_saver))
                .with("total", percent)
                .with("to_result_type", "inapp")
                .with("from", "toolkit")
                .with( "_id", 3)
                .with("function", "BATTERY")
                .go(this);
    }
}
