/*
 * Fills SimpleFragmentActivity's @LinkQuery title field from the "title" string extra of its
 * intent; with no intent the field is left unchanged, and unInject does nothing.
 */
package com.file.explorer.foundation.base;

import android.content.Intent;

import androidx.arch.router.service.LinkQueryInjector;

public class SimpleFragmentActivity$Injector implements LinkQueryInjector {
    @Override
    public void inject(Object context) {
        SimpleFragmentActivity target = (SimpleFragmentActivity) context;
        Intent intent = target.getIntent();
        if(intent == null) {
            return;
        }
        target.title =  intent.getStringExtra("title");
    }

    @Override
    public void unInject(Object context) {

    }
}
