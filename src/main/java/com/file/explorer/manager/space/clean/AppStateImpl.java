/*
 * Answers AppModuleService queries from FileMasterAppContext state and is registered by AppModule
 * under the AppModuleService key that getKeyClass returns.
 */
package com.file.explorer.manager.space.clean;

import androidx.fragment.app.Fragment;

import com.file.explorer.foundation.service.AppModuleService;
import com.file.explorer.manager.space.clean.card.ToolKitResultFragment;

public class AppStateImpl implements AppModuleService {

    @Override
    public boolean isAvailable() {
        return FileMasterAppContext.getInstance().isReady();
    }

    @Override
    public boolean isLoaded() {
        return FileMasterAppContext.getInstance().hasResumedActivities();
    }

    @Override
    public boolean isEnabled() {
        return FileMasterAppContext.getInstance().isPendingSplash();
    }

    @Override
    public Class<?> getKeyClass() {
        return AppModuleService.class;
    }

    @Override
    public Fragment getMainFragment() {
        // A new fragment is created on every call, so callers never share an instance.
        return new ToolKitResultFragment();
    }
}
