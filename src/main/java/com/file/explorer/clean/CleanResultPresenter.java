/*
 * Presenter for the clean result screen that hands the view and a CleanScanPermissions to
 * PermissionPresenterImpl and maps the permission outcome to view callbacks: onPrepare when
 * granted, onFinish when refused. handleFile asks the native and then the interstitial ad service
 * to show their clean-result placements for the given path.
 */
package com.file.explorer.clean;

import android.content.Context;

import androidx.arch.core.module.SliceComponent;

import com.file.explorer.foundation.archive.PermissionPresenterImpl;
import com.file.explorer.foundation.service.AdService;
import com.file.explorer.foundation.service.InterstiAdService;
import com.file.explorer.foundation.service.NativeAdService;

public class CleanResultPresenter extends PermissionPresenterImpl implements ScanContract.ScanActionHandler {

    public final ScanContract.ScanLifecycleListener view;

    public CleanResultPresenter(ScanContract.ScanLifecycleListener view) {
        super(view, new CleanScanPermissions());
        this.view = view;
    }

    @Override
    public void handleFile(Context context, String path) {
        // Both services are held in one AdService variable so the same isReady and
        // showAdWithOptions calls serve each. The two checks are independent, so both ads may be
        // requested in one call, and either is skipped when its service is unregistered or not
        // ready.
        AdService adService = (NativeAdService) SliceComponent.getDefault()
                .getSlice(NativeAdService.class);
        if (adService != null && adService.isReady()) {
            // The view's host context is used to display the ad, while the context argument only
            // resolves the placement strings.
            adService.showAdWithOptions((Context) view.getHostContext(),
                    context.getString(R.string.PFM_ResultPage_Clean_native),
                    false,
                    path);
        }
        adService = (InterstiAdService) SliceComponent.getDefault()
                .getSlice(InterstiAdService.class);
        if (adService != null && adService.isReady()) {
            adService.showAdWithOptions((Context) view.getHostContext(),
                    context.getString(R.string.PFM_ResultPage_Clean_interstitial),
                    false,
                    path);
        }
    }

    @Override
    public void onRequestFailed() {
        view.onFinish();
    }

    @Override
    public void onPermissionGranted() {
        view.onPrepare();
    }
}
