package com.file.explorer.foundation;

import android.app.Application;

import androidx.arch.core.module.Module;

import com.file.explorer.foundation.initialized.CommonChip;
import com.file.explorer.foundation.initialized.ComponentsChip;
import com.file.explorer.foundation.initialized.PermissionChip;

/**
 * The foundation every other module stands on: its chips set up RxJava errors, ripples, the
 * activities' action bar and state layers, and the permission manager. Installed first.
 */
public class FoundationModule extends Module {

    public FoundationModule() {
        addChip(new CommonChip());
        addChip(new ComponentsChip());
        addChip(new PermissionChip());
    }

    @Override
    public String getModuleId() {
        return "foundation";
    }

    @Override
    public int getPriority() {
        return Integer.MAX_VALUE;
    }

    @Override
    public void onInstall(Application application) {
    }
}
