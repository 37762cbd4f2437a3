/*
 * Checks the API key on a new background thread. Once the checker's main-thread handler reports
 * the outcome, it hands the caller either a CleanTaskImpl bound to the application context or the
 * error text.
 */
package com.cloud.cleanjunksdk.task;

import android.content.Context;

import com.cloud.cleanjunksdk.verify.ValidityListener;
import com.cloud.cleanjunksdk.tools.ApiKeyChecker;
import com.cloud.cleanjunksdk.tools.ValidityCheckTask;

public class TaskLauncher {
    public static void launch(final Context context, final CleanTaskCallback callback) {
        ApiKeyChecker checker = new ApiKeyChecker(context);
        checker.listener = new ValidityListener() {
            @Override
            public final void onValid() {
                if (context != null) {
                    // Passing the application context keeps an activity out of the static context
                    // that CleanTaskImpl holds.
                    callback.onSuccess(new CleanTaskImpl(context.getApplicationContext()));
                }
            }

            @Override
            public final void onInvalid(String str) {
                callback.onError(str);
            }
        };
        new Thread(new ValidityCheckTask(checker)).start();
    }
}
