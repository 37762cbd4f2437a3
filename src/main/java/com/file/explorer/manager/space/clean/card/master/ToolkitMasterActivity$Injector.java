/*
 * Copies the "from", "function", "to_result_type" and "title" intent extras into the matching
 * public fields of a ToolkitMasterActivity; a missing extra leaves its field null.
 */
package com.file.explorer.manager.space.clean.card.master;

import android.content.Intent;

import androidx.arch.router.service.LinkQueryInjector;

public class ToolkitMasterActivity$Injector implements LinkQueryInjector {
    @Override
    public void inject(Object target) {
        ToolkitMasterActivity activity = (ToolkitMasterActivity) target;
        Intent i = activity.getIntent();
        // With no intent, all four fields keep the values they already had.
        if (i != null) {
            activity.from = i.getStringExtra("from");
            activity.function = i.getStringExtra("function");
            activity.resultType = i.getStringExtra("to_result_type");
            activity.title = i.getStringExtra("title");
        }
    }

    @Override
    public void unInject(Object target) {
    }
}
