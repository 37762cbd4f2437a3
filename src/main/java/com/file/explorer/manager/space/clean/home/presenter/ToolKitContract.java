/*
 * Splits the toolkit screen into three roles: a data source that builds the cards and reads device
 * figures, a presenter with an extra stop step, and a view that exposes its list and one click
 * callback per card kind.
 */
package com.file.explorer.manager.space.clean.home.presenter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.file.explorer.foundation.archive.ArchiveContract;
import com.file.explorer.manager.space.clean.bean.CardModel;

import java.util.List;

public interface ToolKitContract {
    /**
     * 首页工具卡片描述
     */
    interface DataSource {
        List<CardModel> getCards();

        /**
         * Each getter takes a notify flag, and each implementation decides what that flag does.
         */
        long getCleanCacheSize(boolean notify);

        /**
         * @return days since the last security scan, or -1 if there was none
         */
        int getSecurityScanDays();

        int getBatteryLevel(boolean notify);

        float getCpuTemperature(boolean notify);

        int getBoostPercent(boolean notify);
    }

    interface Presenter extends ArchiveContract.Presenter {
        // 结束
        void stop();
    }

    interface View2 extends ArchiveContract.ArchiveView {
        Context getContext();

        RecyclerView getListView();

        void onCpuCoolerClick();

        void onSecurityClick();

        void onCleanClick();

        void onBoostClick();

        void onBatteryClick(int percent);
    }
}
