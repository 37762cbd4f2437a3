/*
 * Connects a junk scan to the screen. The constructor builds a LocalJunkPresenter that reports
 * back through the JunkScanListener methods here. It also wraps the presenter's groups in a
 * CleanAdapter, which attachRecyclerView installs. While results arrive, onSelectorAdded keeps a
 * running size and count of checked items and passes them to the view. onScanFinished publishes
 * the final total once, to the "clean" preference store and as an ActionEvent. hideProgress then
 * starts the clean, lowers the stored size by the cleaned total and registers a CleanActionService
 * with the checked selectors.
 */
package com.file.explorer.clean;

import android.app.Activity;

import androidx.arch.core.module.SliceComponent;
import androidx.arch.log.track.LogTracker;
import androidx.arch.util.intent.IntentUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.file.explorer.event.ActionEvent;
import com.file.explorer.foundation.bean.SizeSelector;
import com.file.explorer.foundation.preference.PreferenceHelper;
import com.file.explorer.foundation.preference.PreferenceStore;
import com.file.explorer.foundation.utils.AppUtils2;
import com.file.explorer.widget.CheckState;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public final class CleanPresenter implements CleanContract.CleanView, JunkScanListener {

    public final CleanContract.CleanListener view;
    public final CleanContract.CleanPresenter presenter;
    public final CleanAdapter adapter;

    /**
     * Set by the first onScanFinished, so any later call from the presenter returns early.
     */
    public boolean finished;
    public int selectedCount;
    public long totalSize;

    public CleanPresenter(CleanContract.CleanListener view) {
        this.view = view;
        this.presenter = new LocalJunkPresenter(view.getContext(), this);
        List<JunkGroup> groups = presenter.getJunkGroups();
        adapter = new CleanAdapter(groups);
        // The adapter reports selection size changes through updateTotalSize, which replaces
        // totalSize outright.
        adapter.setOnSizeChangedListener(this::updateTotalSize);
    }

    @Override
    public void attachRecyclerView(RecyclerView rv) {
        rv.setAdapter(adapter);
    }

    @Override
    public void showProgress() {
        presenter.cancelScan();
    }

    @Override
    public void showEmpty() {
        Activity activity = view.getContext();
        if (!AppUtils2.isActivityAlive(activity)) {
            return;
        }
        IntentUtil.launchMarketApp(activity, "com.lorlebex.antivirus");
    }

    public void release() {
        if (presenter != null) {
            // After the manager stops, onStart clears the presenter's scanning flag so late
            // results are dropped, and it calls onScanFinished, which returns at once here if
            // finished is already set.
            presenter.cancelScan();
            ((LocalJunkPresenter) presenter).onStart();
        }
    }

    @Override
    public void start() {
        view.onScanStart();
        presenter.start();
    }

    @Override
    public void onSelectorAdded(JunkGroup group, SizeSelector childGroup) {

        // Only checked selectors that AppCacheSizeSelector.isExpandable rejects are counted. An
        // unchecked or expandable one still refreshes its group and reaches the view below, with
        // the totals unchanged.
        if (childGroup.checkState() == CheckState.CHECKED && !AppCacheSizeSelector.isExpandable(childGroup)) {
            totalSize += childGroup.size();
            selectedCount++;
        }

        try {
            adapter.notifyGroupChanged(group);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Only these two selector types reach onScanResult, each with its own path. Any other type
        // can change the totals without notifying the view.
        if (childGroup instanceof SimpleSizeSelector) {
            view.onScanResult(totalSize, selectedCount > 0, childGroup.size(), ((SimpleSizeSelector) childGroup).getPath());
        } else if (childGroup instanceof AppCacheSizeSelector) {
            view.onScanResult(totalSize, selectedCount > 0, childGroup.size(), ((AppCacheSizeSelector) childGroup).path);
        }

    }


    @Override
    public void onScanFinished() {
        // Example: if the presenter reports finish twice, the second call returns here, so the
        // preference write and the ActionEvent happen once.
        if (finished) {
            return;
        }
        finished = true;

        adapter.finishScan();
        adapter.notifyDataSetChanged();
        view.onScanItem(totalSize, selectedCount);
        PreferenceStore ps = PreferenceHelper.getStore("clean");
        ps.put("clean_cache_size", totalSize);
        EventBus.getDefault().post(new ActionEvent(0, totalSize));

    }

    @Override
    public void onError(Throwable t) {
        view.onScanCancel();
        LogTracker.e("ERROR:" + t.getMessage());
    }

    @Override
    public void hideProgress() {
        view.onScanFinish();
        adapter.startClean();

        PreferenceStore cleanSp = PreferenceHelper.getStore("clean");
        // Example: a stored 500 and a totalSize of 800 give -300, which is clamped to 0 both when
        // stored and when posted below.
        long size = cleanSp.getLong("clean_cache_size") - totalSize;
        cleanSp.put("clean_cache_size", Math.max(0L, size));
        List<SizeSelector> selectors = presenter.getSizeSelectors();
        SliceComponent.getDefault().register(new CleanActionService(presenter.getSelectedPaths(), selectors));

        view.onScanProgress(totalSize);

        EventBus.getDefault().post(new ActionEvent(0, Math.max(0L, size)));
    }

    public void updateTotalSize(long totalSize) {
        this.totalSize = totalSize;
        // A size of 0 and a null path mark this as a selection update rather than a scan result.
        // The checked flag comes from the presenter's groups, not from selectedCount.
        view.onScanResult(totalSize, presenter.hasCheckedResults(), 0L, null);
    }

}
