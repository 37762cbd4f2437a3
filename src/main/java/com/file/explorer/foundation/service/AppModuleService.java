/*
 * Slice contract for an app module that supplies its main Fragment and reports whether it is
 * available, enabled and loaded.
 */
package com.file.explorer.foundation.service;

import androidx.arch.core.module.Slice;
import androidx.fragment.app.Fragment;

public interface AppModuleService extends Slice {
    Fragment getMainFragment();
    
    boolean isAvailable();
    
    boolean isEnabled();
    
    boolean isLoaded();

    @Override
    Class<?> getKeyClass();
}
