/*
 * On module creation, installs two process-wide hooks. The first is a global RxJava error handler
 * that logs the messages of undeliverable errors instead of letting RxJava rethrow them. The
 * second is a ripple fallback built from a state list.
 */
package com.file.explorer.foundation.initialized;

import android.app.Application;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;

import androidx.arch.core.module.Chip;
import androidx.arch.core.module.Module;
import androidx.arch.log.track.LogTracker;
import androidx.arch.ui.drawables.xml.DrawableClient;

import io.reactivex.plugins.RxJavaPlugins;

public class CommonChip implements Chip {
    @Override
    public void onCreate(Application application, Module module) {
        // hook RxJavaPlugins' error callback
        RxJavaPlugins.setErrorHandler(throwable -> {
            LogTracker.e("RxJavaPlugins missed error: " + throwable.getMessage());
        });
        DrawableClient.setRippleFallback((csl, backgroundDrawable, maskDrawable, context) -> {
            StateListDrawable sld = new StateListDrawable();
            // The pressed state shows a flat fill of the color list's default color; the mask
            // drawable is not used.
            sld.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(csl.getDefaultColor()));
            // The empty state set matches every state, so it has to be added last or it would
            // shadow the pressed entry.
            sld.addState(new int[]{}, backgroundDrawable);
            return sld;
        });
    }

    @Override
    public void onDestroy(Application application, Module module) {

    }
}
