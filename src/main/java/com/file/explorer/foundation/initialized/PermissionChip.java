/*
 * On module creation, installs the permission configuration for PermissionManager. It registers
 * two checkers (usage stats and file access), two request handlers (usage access and storage) and
 * the library's default interceptors. It then sets a PermissionRequestHandler as the manager's
 * helper.
 */
package com.file.explorer.foundation.initialized;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.arch.core.module.Chip;
import androidx.arch.core.module.Module;

import arch.talent.permissions.PermissionManager;
import arch.talent.permissions.proto.PermissionInterceptor;
import arch.talent.permissions.proto.PermissionChecker2;
import arch.talent.permissions.proto.RequestHandler;
import arch.talent.permissions.proto.PermissionConfigurator;
import arch.talent.permissions.proto.PermissionConfiguratorDefaults;

import com.file.explorer.foundation.permission.FileAccessPermission;
import com.file.explorer.foundation.permission.StoragePermission;

import java.util.List;

public class PermissionChip implements Chip {
    @Override
    public void onCreate(Application application, Module module) {
        // The anonymous configurator's register methods fill the lists that the library passes in.
        PermissionManager.setConfigurator(new PermissionConfigurator() {
            @Override
            public void registerCheckers(@NonNull List<PermissionChecker2> checkerList) {
                checkerList.add(new UsageStatsPermissionChecker());
                checkerList.add(new FileAccessPermission());
            }

            @Override
            public void registerHandlers(@NonNull List<RequestHandler> handlerList) {
                handlerList.add(new UsageAccessPermissionHandler());
                handlerList.add(new StoragePermission());
            }

            @Override
            public void registerInterceptors(@NonNull List<PermissionInterceptor> interceptorList) {
                // Interceptors are not customized; the library defaults are registered against
                // this configurator.
                PermissionConfiguratorDefaults.registerInterceptors(this, interceptorList);
            }
        });
        PermissionManager.getInstance().setHelper(new PermissionRequestHandler());
    }

    @Override
    public void onDestroy(Application application, Module module) {

    }
}
