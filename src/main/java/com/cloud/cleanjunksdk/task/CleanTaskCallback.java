/*
 * Reports to the launcher either a ready CleanTask or an error message.
 */
package com.cloud.cleanjunksdk.task;

public interface CleanTaskCallback {
    void onError(String str);

    void onSuccess(CleanTask cleanTask);
}
