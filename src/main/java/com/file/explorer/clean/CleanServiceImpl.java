/*
 * CleanService implementation that lazily builds one CleanTask suited to the platform and launches
 * the clean SDK's TaskLauncher with the application context. createCleaner returns CacheCleaner on
 * Android O (API 26) and later, and PackageCacheCleaner below that.
 */
package com.file.explorer.clean;

import android.content.Context;
import android.os.Build;

import com.cloud.cleanjunksdk.task.CleanTaskCallback;
import com.cloud.cleanjunksdk.task.TaskLauncher;
import com.file.explorer.foundation.service.CleanService;
import com.file.explorer.foundation.service.CleanTask;

public final class CleanServiceImpl implements CleanService {

    public CleanTask cleaner;
    public Context appContext;

    public CleanServiceImpl(Context context) {
        // Holding the application context keeps this long-lived service from referencing an
        // Activity.
        appContext = context.getApplicationContext();
    }

    public static CleanTask createCleaner() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return new CacheCleaner();
        } else {
            return new PackageCacheCleaner();
        }
    }

    @Override
    public Class<?> getKeyClass() {
        // Returns the interface class rather than CleanServiceImpl.class.
        return CleanService.class;
    }

    @Override
    public final CleanTask getCleanTask() {
        // Built on the first call and reused afterwards, so every caller shares one cleaner
        // instance.
        if (cleaner == null) {
            cleaner = createCleaner();
        }
        return cleaner;
    }

    @Override
    public void startClean() {
        TaskLauncher.launch(appContext, new CleanTaskCallback() {
            @Override
            public void onSuccess(com.cloud.cleanjunksdk.task.CleanTask result) {

            }

            @Override
            public void onError(String message) {

            }
        });
    }
}
