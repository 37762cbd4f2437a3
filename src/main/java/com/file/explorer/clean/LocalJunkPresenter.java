/*
 * Runs a junk scan through the CleanManager singleton from cleanlib and files each reported item
 * into one of six JunkGroups, listed as appCache, residual, apk, temp, log, ad. start registers
 * this object as the manager's callback, resets the stage counter and then sets scanning. Result
 * callbacks wrap items in selectors and, only while scanning is true, add them to their group and
 * notify the JunkScanListener. Six stage callbacks each raise completedSteps, and reaching six
 * reports onScanFinished. onStart instead ends the scan at once. The groups are read back later
 * through getSizeSelectors and hasCheckedResults.
 */
package com.file.explorer.clean;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import androidx.arch.app.components.Resource;
import androidx.arch.ui.recycler.expand.Group;

import com.cleanteam.bean.AdJunk;
import com.cleanteam.bean.ApkJunk;
import com.cleanteam.bean.CacheJunk;
import com.cleanteam.bean.LogJunk;
import com.cleanteam.bean.ResidualJunk;
import com.cleanteam.bean.TempJunk;
import com.cleanteam.cleanlib.CleanManager;
import com.cleanteam.cleanlib.CleanScanCallback;
import com.file.explorer.foundation.bean.SizeSelector;
import com.file.explorer.widget.CheckState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LocalJunkPresenter implements CleanContract.CleanPresenter, CleanScanCallback {

    public final static String TAG = CloudJunkPresenter.class.getSimpleName();

    public final List<JunkGroup> groups;
    public final JunkGroup adCacheGroup;
    public final JunkGroup logGroup;
    public final JunkGroup tempGroup;
    public final JunkGroup residualGroup;
    public final JunkGroup appCacheGroup;
    public final JunkGroup apkGroup;
    /**
     * Holds the application context, so start and cancelScan hand the same context to
     * CleanManager.getInstance.
     */
    public Context context;
    public PackageManager packageManager;

    public final JunkScanListener listener;
    public int completedSteps;
    public boolean scanning = false;

    public LocalJunkPresenter(Context context, JunkScanListener listener) {
        this.listener = listener;
        this.context = context.getApplicationContext();
        Resources res = Resource.getResource();

        // The package manager comes from the context passed in and is used to build
        // AppCacheSizeSelector entries.
        packageManager = context.getPackageManager();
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
     * There is no latch, so each stage callback after the sixth reports finish again, and the
     * listener has to tolerate repeats.
     */
    private void maybeFinish() {
        // the scan is done once all six stages have reported
        if (completedSteps < 6) {
            return;
        }
        listener.onScanFinished();
    }

    private void addSelector(JunkGroup group, SizeSelector sizeSelector) {
        if (scanning) {
            group.addSelector(sizeSelector);
            listener.onSelectorAdded(group, sizeSelector);
        }
    }


    @Override
    public void start() {
//        新建CleanManager对象
        CleanManager mManager = CleanManager.getInstance(context);
        mManager.setCallback(this);
        completedSteps = 0;
//        开始扫描
        mManager.start();
        // scanning turns true only after mManager.start returns, so any result delivered during
        // that call is dropped by addSelector.
        scanning = true;
    }

    @Override
    public void onStart() {
        // Clears scanning so later results are dropped, then reports finish at once, whatever
        // completedSteps is. CleanPresenter.release calls this right after cancelScan.
        scanning = false;
        listener.onScanFinished();
    }

    @Override
    public void onCacheStart() {
        completedSteps++;
        maybeFinish();
    }

    @Override
    public void onFailure(int err) {
        // The numeric error code becomes the exception message. scanning is left as it is, unlike
        // in onStart.
        listener.onError(new RuntimeException(String.valueOf(err)));
    }

    @Override
    public void onResidualResult(ResidualJunk residualJunk) {
        // Residual items use code 3 and start checked, so onSelectorAdded counts their size.
        SimpleSizeSelector selector = new SimpleSizeSelector(
                residualJunk.getPath(), 3);
        selector.setName(residualJunk.getName());
        selector.setSize(residualJunk.getSize());
        selector.setIcon(R.mipmap.ic_explorer_file);
        selector.setCheckState(CheckState.CHECKED);
        addSelector(residualGroup, selector);
    }

    @Override
    public boolean hasCheckedResults() {
        // Returns true at the first non-empty group that reports isChecked, and false when every
        // group is empty.
        for (JunkGroup group : groups) {
            if (group.getChildCount() <= 0) {
                continue;
            }
            if (group.isChecked()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onResidualStart() {
        completedSteps++;
        maybeFinish();
    }

    @Override
    public void onTempStart() {
        completedSteps++;
        maybeFinish();
    }

    @Override
    public void onTempResult(TempJunk tempJunk) {
        // Temp items use code 2 and start checked.
        SimpleSizeSelector selector = new SimpleSizeSelector(
                tempJunk.getPath(), 2);
        selector.setCheckState(CheckState.CHECKED);
        selector.setSize(tempJunk.getSize());
        selector.setIcon(R.mipmap.ic_explorer_file);
        selector.setName(tempJunk.getName());
        addSelector(tempGroup, selector);
    }

    @Override
    public List<JunkGroup> getJunkGroups() {
        return groups;
    }

    @Override
    public List<SizeSelector> getSizeSelectors() {
        List<SizeSelector> list = new ArrayList<>();
        for (Group group : getJunkGroups()) {
            if (group.getChildCount() <= 0) {
                continue;
            }
            // Every group child is cast to SizeSelector. Only checked selectors that isExpandable
            // rejects are kept.
            for (Object selector : group.getChildren()) {
                SizeSelector cleanable = (SizeSelector) selector;
                if (!AppCacheSizeSelector.isExpandable(cleanable) && cleanable.checkState() == CheckState.CHECKED) {
                    list.add(cleanable);
                }
            }
        }
        return list;
    }

    @Override
    public List<String> getSelectedPaths() {
        // A new empty list is returned on every call.
        return new ArrayList<>();
    }

    @Override
    public void onFinish() {
        completedSteps++;
        maybeFinish();
    }

    @Override
    public void cancelScan() {
        // Stops the shared manager instance. scanning and completedSteps are left unchanged.
        CleanManager.getInstance(context).stop();
    }

    @Override
    public void onAdStart() {
        completedSteps++;
        maybeFinish();
    }

    @Override
    public void onAdResult(AdJunk adJunk) {
        // Ad items use code 0; log items below use 1 and apk items use 5.
        SimpleSizeSelector selector = new SimpleSizeSelector(adJunk.getPath(), 0);
        selector.setIcon(R.mipmap.ic_file_apk);
        selector.setSize(adJunk.getSize());
        selector.setName(adJunk.getName());
        selector.setCheckState(CheckState.CHECKED);
        addSelector(adCacheGroup, selector);
    }

    @Override
    public void onLogStart() {
        completedSteps++;
        maybeFinish();
    }

    @Override
    public void onLogResult(LogJunk logJunk) {
        String message = "onLogJunkEmitOne: " + logJunk.getPath() + "ThreadName" + Thread.currentThread().getName();
        SimpleSizeSelector selector = new SimpleSizeSelector(
                logJunk.getPath(), 1);
        selector.setName(logJunk.getName());
        selector.setSize(logJunk.getSize());
        selector.setIcon(R.mipmap.ic_explorer_file);
        selector.setCheckState(CheckState.CHECKED);
        addSelector(logGroup, selector);
    }

    @Override
    public void onApkResult(ApkJunk apkJunk) {
        String message = "onApkJunkEmitOne: " + apkJunk.getPath() + "ThreadName" + Thread.currentThread().getName();
        SimpleSizeSelector selector = new SimpleSizeSelector(
                apkJunk.getPath(), 5);
        selector.setIcon(R.mipmap.ic_file_apk);
        selector.setName(apkJunk.getName());
        selector.setSize(apkJunk.getSize());
        selector.setCheckState(CheckState.CHECKED);
        addSelector(apkGroup, selector);
    }

    @Override
    public void onCacheResult(CacheJunk cacheJunk) {
        String path = cacheJunk.getPath();
        AppCacheSizeSelector sizeSelector = new AppCacheSizeSelector(packageManager, cacheJunk.getPackageName());
        // Marked not expandable and checked before it is added, so onSelectorAdded can count its
        // full size.
        sizeSelector.setExpandable(false);
        sizeSelector.setPath(cacheJunk.getPath());
        sizeSelector.setLabel(cacheJunk.getLabel());
        // Paths containing "gallery" are skipped before anything reaches a group or the listener.
        if (cacheJunk.getPath().contains("gallery")) {
            return;
        }
        sizeSelector.setPath(path);
        String message = "onCacheJunkEmitOne: " + cacheJunk.getSize();
        sizeSelector.setSize(cacheJunk.getSize());

        sizeSelector.setCheckState(CheckState.CHECKED);
        addSelector(appCacheGroup, sizeSelector);
    }
}
