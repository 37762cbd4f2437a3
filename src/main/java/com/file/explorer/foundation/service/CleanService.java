/*
 * Slice contract that exposes a CleanTask and a call to start cleaning.
 */
package com.file.explorer.foundation.service;

import androidx.arch.core.module.Slice;

public interface CleanService extends Slice {

    CleanTask getCleanTask();
    void startClean();

    @Override
    Class<?> getKeyClass();
}
