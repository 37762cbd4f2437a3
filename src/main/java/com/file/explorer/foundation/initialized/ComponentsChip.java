/*
 * On module creation, configures the shared Faceplate. Activities get their action bar from
 * ToolbarActionBarInjector. A layout-layer injector gives each activity that implements
 * StateLayoutListener a StateLayoutManager, with numbered states bound to the empty, error and
 * loading layouts.
 */
package com.file.explorer.foundation.initialized;

import android.app.Application;

import androidx.arch.app.components.Faceplate;
import androidx.arch.app.components.injector.ActivityLayoutLayerInjector;
import androidx.arch.core.module.Chip;
import androidx.arch.core.module.Module;
import androidx.arch.ui.state.StateLayoutManager;

import com.file.explorer.foundation.R;
import com.file.explorer.foundation.base.StateLayoutListener;

public class ComponentsChip implements Chip {
    @Override
    public void onCreate(Application application, Module module) {
        Faceplate.getDefault().setActionBarInjector(new ToolbarActionBarInjector());
        Faceplate.getDefault().registerLayoutLayerInjector((ActivityLayoutLayerInjector) (key, activity) -> {
            // Other activities are skipped and get no state layouts; for listeners, the manager is
            // attached to the activity before it is handed over through onStateLayoutReady.
            if(activity instanceof StateLayoutListener) {
                StateLayoutManager stateLayoutManager = StateLayoutManager.newBuilder(activity)
                        .bindState(2, R.layout.foundation_empty_layout)
                        .bindState(3, R.layout.foundation_error_layout)
                        .bindState(1, R.layout.foundation_loading_layout)
                        .build()
                        .attach(activity);
                ((StateLayoutListener) activity).onStateLayoutReady(stateLayoutManager);
            }
        });
    }

    @Override
    public void onDestroy(Application application, Module module) {

    }
}
