/*
 * Declares the interfaces a cleaning screen is split into. CleanView attaches a RecyclerView and
 * switches between empty and progress states, and also extends ArchiveContract.Presenter.
 * CleanPresenter exposes start, cancelScan, selected paths, size selectors and junk groups.
 * CleanListener receives scan start, item, progress, result, finish and cancel callbacks and
 * exposes its Activity.
 */
package com.file.explorer.clean;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.file.explorer.foundation.archive.ArchiveContract;
import com.file.explorer.foundation.bean.SizeSelector;

import java.util.List;

public interface CleanContract {
    interface CleanView extends ArchiveContract.Presenter {

        void attachRecyclerView(@NonNull RecyclerView recyclerView);
        void showEmpty();
        void showProgress();
        void hideProgress();
    }

    interface CleanPresenter {
        void start();
        List<String> getSelectedPaths();
        List<SizeSelector> getSizeSelectors();
        List<JunkGroup> getJunkGroups();

        boolean hasCheckedResults();
        void cancelScan();
    }

    interface CleanListener {
        void onScanResult(long lastTotal, boolean finished, long clean, String path);
        void onScanItem(long index, int what);
        void onScanFinish();
        void onScanStart();
        void onScanCancel();
        void onScanProgress(long totalSize);

        Activity getContext();
    }
}
