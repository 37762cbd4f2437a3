/*
 * Runs a junk scan through the cleanjunksdk library and sorts its results into six JunkGroups,
 * listed as appCache, residual, apk, temp, log, ad. The first start obtains a CleanTask from
 * TaskLauncher. It then calls itself again to register as the task's ScanCallback and begin
 * scanning. Each result callback wraps its item in a selector and, only while scanning is true,
 * adds it to a group and notifies the JunkScanListener. Six stage callbacks each raise
 * completedSteps, and reaching six reports onScanFinished. A timeout or failure clears scanning
 * and reports to the listener. getSizeSelectors and hasCheckedResults read the groups back
 * afterwards.
 */
package com.file.explorer.clean;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import androidx.arch.app.components.AppContext;
import androidx.arch.app.components.Resource;
import androidx.arch.ui.recycler.expand.Group;

import com.cloud.cleanjunksdk.ad.AdResult;
import com.cloud.cleanjunksdk.cache.CacheFile;
import com.cloud.cleanjunksdk.cache.CacheResult;
import com.cloud.cleanjunksdk.filescan.FileScanProgress;
import com.cloud.cleanjunksdk.filescan.FileScanResult;
import com.cloud.cleanjunksdk.filescan.FileScanSummary;
import com.cloud.cleanjunksdk.residual.ResidualResult;
import com.cloud.cleanjunksdk.task.CleanTask;
import com.cloud.cleanjunksdk.task.CleanTaskCallback;
import com.cloud.cleanjunksdk.task.ScanCallback;
import com.cloud.cleanjunksdk.task.TaskLauncher;
import com.file.explorer.foundation.bean.SizeSelector;
import com.file.explorer.widget.CheckState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CloudJunkPresenter implements CleanContract.CleanPresenter, ScanCallback {

    public final static String TAG = CloudJunkPresenter.class.getSimpleName();

    /**
     * A fixed-size list from Arrays.asList in display order. The named group fields point to the
     * same objects, so callbacks add to a group directly.
     */
    public final List<JunkGroup> groups;
    public final JunkGroup adCacheGroup;
    public final JunkGroup logGroup;
    public final JunkGroup tempGroup;
    public final JunkGroup residualGroup;
    public final JunkGroup appCacheGroup;
    public final JunkGroup apkGroup;
    public PackageManager packageManager;

    public final JunkScanListener listener;
    /**
     * Counts the stage callbacks received since start. It is reset to 0 each time start runs on an
     * existing task.
     */
    public int completedSteps;
    public boolean scanning = false;
    /**
     * Null until TaskLauncher delivers a task, and set back to null by cancelScan, so the next
     * start launches a new one.
     */
    public CleanTask scanTask;

    public CloudJunkPresenter(Context context, JunkScanListener listener) {
        this.listener = listener;
        Resources res = Resource.getResource();

        packageManager = context.getPackageManager();
        // Each group gets its title string, and setCount receives a drawable resource id, one per
        // group.
        adCacheGroup = new JunkGroup(res.getString(R.string.ad_caches));
        adCacheGroup.setCount(R.drawable.ic_junk_adjunk);
        logGroup = new JunkGroup(res.getString(R.string.log_junk));
        logGroup.setCount(R.drawable.ic_junk_logfiles);
        tempGroup = new JunkGroup(res.getString(R.string.tmp_junk));
        tempGroup.setCount(R.drawable.ic_junk_tempfiles);
        residualGroup = new JunkGroup(res.getString(R.string.residual_junk));
        residualGroup.setCount(R.drawable.ic_junk_appresidual);
        appCacheGroup = new JunkGroup(res.getString(R.string.app_cache_junk));
        appCacheGroup.setCount(R.drawable.ic_junk_appcache);
        apkGroup = new JunkGroup(res.getString(R.string.apk_junk));
        apkGroup.setCount(R.drawable.ic_junk_apkfiles);

        this.groups = Arrays.asList(appCacheGroup, residualGroup, apkGroup, tempGroup, logGroup, adCacheGroup);
    }

    /**
     * Called after every increment. There is no latch, so each stage callback after the sixth
     * reports finish again and the listener has to tolerate repeats.
     */
    private void maybeFinish() {
        // the scan is done once all six stages have reported
        if (completedSteps < 6) {
            return;
        }
        listener.onScanFinished();
    }

    /**
     * Results that arrive before start() sets scanning, or after onTimeout or onFailure clears it,
     * are dropped.
     */
    private void addSelector(JunkGroup group, SizeSelector sizeSelector) {
        if (scanning) {
            group.addSelector(sizeSelector);
            listener.onSelectorAdded(group, sizeSelector);
        }
    }


    @Override
    public void start() {
        // The first call has no task and takes the else branch. Once onSuccess stores the task and
        // calls start again, this branch runs.
        if (scanTask != null) {
            scanTask.setScanCallback(this);
            // The counter and the flag are set before start2, so the earliest callbacks are both
            // counted and accepted by addSelector.
            completedSteps = 0;
            scanning = true;
            scanTask.start2();
        } else {
            TaskLauncher.launch(AppContext.getApp(), new CleanTaskCallback() {
                @Override
                public void onSuccess(CleanTask task) {
                    scanTask = task;
                    // A null task ends here with no error reported and no scan started.
                    if (scanTask == null) {
                        return;
                    }
                    // The timeout, 30 * 60 * 10 or 18000, is set before the recursive start call
                    // begins the scan.
                    scanTask.setTimeout(30 * 60 * 10);
                    start();
                }

                @Override
                public void onError(String msg) {
                    listener.onError(new RuntimeException(msg));
                }
            });
        }
    }

    @Override
    public void onTimeout() {
        // Clearing scanning drops any results still in flight. onScanFinished is then called
        // directly, whatever completedSteps is.
        scanning = false;
        listener.onScanFinished();
    }

    @Override
    public void onFileScanResult(FileScanResult result) {
        // File-scan results go to the apk group, summaries to the log group and progress events to
        // the temp group. The second constructor argument is a per-group code: 0 ad, 1 log, 2
        // temp, 3 residual, 5 apk.
        SimpleSizeSelector selector = new SimpleSizeSelector(result.getPath(), 5);
        selector.setIcon(R.mipmap.ic_file_apk);
        selector.setName(result.getName());
        selector.setSize(result.getSize());
        selector.setCheckState(CheckState.CHECKED);
        addSelector(apkGroup, selector);
    }

    @Override
    public void onResidualStart() {
        completedSteps++;
        maybeFinish();
    }

    @Override
    public void onCacheStart() {
        completedSteps++;
        maybeFinish();
    }

    @Override
    public void onFileScanStart() {
        completedSteps++;
        maybeFinish();
    }

    @Override
    public void onCacheResult(CacheResult cacheJunk) {
        String path = cacheJunk.getPath();
        AppCacheSizeSelector sizeSelector = new AppCacheSizeSelector(packageManager, cacheJunk.getPackageName());
        sizeSelector.setPath(cacheJunk.getPath());
        // Paths containing "gallery" are skipped before anything reaches a group or the listener.
        if (cacheJunk.getPath().contains("gallery")) {
            return;
        }
        sizeSelector.setPath(path);
        // The parent is added before its children are built. onSelectorAdded therefore sees it
        // with the size and check state it had on creation, not the values set after the loop.
        addSelector(appCacheGroup, sizeSelector);
        long selectedSize = 0;
        int checkedIndex = 0;
        // Each child is attached to the parent and also passed to addSelector on appCacheGroup, so
        // the listener hears about every child as well.
        for (CacheFile junk : cacheJunk.getCacheFiles()) {
            CacheFileSelector childSelector = new CacheFileSelector(junk);
            // selectedSize sums every child's size, checked or not. checkedIndex counts only the
            // children not marked default-unchecked.
            selectedSize += childSelector.getSize();
            if (!junk.isDefaultUnchecked()) {
                childSelector.setCheckState(CheckState.CHECKED);
                checkedIndex++;
            }
            sizeSelector.addChild(childSelector);
            addSelector(appCacheGroup, childSelector);
        }

        sizeSelector.setSize(selectedSize);
        // Example: with 3 children, 0 checked gives UNCHECKED, 2 gives INDETERMINATE and 3 gives
        // CHECKED.
        if (checkedIndex == 0) {
            sizeSelector.setCheckState(CheckState.UNCHECKED);
        } else if (checkedIndex != sizeSelector.getChildCount()) {
            sizeSelector.setCheckState(CheckState.INDETERMINATE);
        } else {
            sizeSelector.setCheckState(CheckState.CHECKED);
        }

    }

    @Override
    public void onFileScanSummary(FileScanSummary fileScanSummary) {
        SimpleSizeSelector selector = new SimpleSizeSelector(
                fileScanSummary.getPath(), 1);
        selector.setName(fileScanSummary.getName());
        selector.setSize(fileScanSummary.getSize());
        selector.setIcon(R.mipmap.ic_explorer_file);
        selector.setCheckState(CheckState.CHECKED);
        addSelector(logGroup, selector);
    }

    @Override
    public void onFileScanProgress(FileScanProgress fileScanProgress) {
        SimpleSizeSelector selector = new SimpleSizeSelector(
                fileScanProgress.getPath(), 2);
        selector.setCheckState(CheckState.CHECKED);
        selector.setSize(fileScanProgress.getSize());
        selector.setIcon(R.mipmap.ic_explorer_file);
        selector.setName(fileScanProgress.getName());
        addSelector(tempGroup, selector);
    }

    @Override
    public void onAdStart() {
        completedSteps++;
        maybeFinish();
    }

    @Override
    public void onFileScanFinish() {
        completedSteps++;
        maybeFinish();
    }

    @Override
    public void onAdResult(AdResult adJunk) {
        String message = "onAdJunkEmitOne: " + adJunk.getName();
        SimpleSizeSelector selector = new SimpleSizeSelector(adJunk.getPath(), 0);
        selector.setIcon(R.mipmap.ic_file_apk);
        selector.setSize(adJunk.getSize());
        selector.setName(adJunk.getName());
        selector.setCheckState(CheckState.CHECKED);
        addSelector(adCacheGroup, selector);
    }

    @Override
    public void onResidualResult(ResidualResult residualJunk) {
        SimpleSizeSelector selector = new SimpleSizeSelector(
                residualJunk.getPath(), 3);
        selector.setName(residualJunk.getName());
        selector.setSize(residualJunk.getSize());
        selector.setIcon(R.mipmap.ic_explorer_file);
        selector.setCheckState(CheckState.CHECKED);
        addSelector(residualGroup, selector);
    }

    @Override
    public List<JunkGroup> getJunkGroups() {
        return groups;
    }

    @Override
    public List<SizeSelector> getSizeSelectors() {
        // Walks the groups in display order, skips empty ones and keeps only checked selectors
        // that isExpandable rejects.
        List<SizeSelector> list = new ArrayList<>();
        for (Group group : getJunkGroups()) {
            if (group.getChildCount() <= 0) {
                continue;
            }
            for (Object selector : group.getChildren()) {
                // Every group child is cast to SizeSelector, so any other type would throw
                // ClassCastException.
                SizeSelector cleanable = (SizeSelector) selector;
                if (!AppCacheSizeSelector.isExpandable(cleanable) && cleanable.checkState() == CheckState.CHECKED) {
                    list.add(cleanable);
                }
            }
        }
        return list;
    }

    @Override
    public boolean hasCheckedResults() {
        //是否有已勾选的扫描结果
        for (JunkGroup group : groups) {
            if (group.getChildCount() <= 0) {
                continue;
            }
            // Returns true at the first non-empty group that reports isChecked. When all groups
            // are empty the result is false.
            if (group.isChecked()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public List<String> getSelectedPaths() {
        // A new empty list is returned on every call.
        return new ArrayList<>();
    }

    @Override
    public void onFailure(int i, Throwable throwable) {
        // Stops accepting results and reports the error to the listener.
        scanning = false;
        listener.onError(new RuntimeException(throwable));
    }

    @Override
    public void onFinish() {
        completedSteps++;
        maybeFinish();
    }

    @Override
    public void cancelScan() {
        // The callbacks are detached before cancel, so the old task can no longer reach this
        // presenter. Nulling the task makes the next start launch a fresh one.
        if (scanTask != null) {
            scanTask.setScanCallback(null);
            scanTask.setCacheForOneCallback(null);
            scanTask.setBigFileCallback(null);
            scanTask.setSimilarCallback(null);
            scanTask.cancel();
            scanTask = null;
        }
    }

}
