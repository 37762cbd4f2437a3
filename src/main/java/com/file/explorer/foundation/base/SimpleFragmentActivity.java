/*
 * Activity that hosts a routed fragment in android.R.id.content under an action bar with the up
 * button enabled and its title taken from the link's title query.
 */
package com.file.explorer.foundation.base;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.arch.app.components.proto.ActionBarContainer;
import androidx.arch.router.annotation.LinkQuery;
import androidx.arch.router.service.Router;

/**
 * simple fragment activity
 */
public class SimpleFragmentActivity extends BasicActivity implements ActionBarContainer {
    @LinkQuery("title")
    public String title;

    /**
     * Assumes a support action bar exists; the injected title is null when the intent had no title
     * extra.
     */
    @Override
    public void initTitleBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(title);
    }

    @Override
    public void onCreateActivity(@Nullable Bundle savedInstanceState) {
        // Query data is injected before the fragment is attached, which fills title.
        Router.getDefault().injectQueryData(this);
        Router.getDefault().attachFragmentActivity(this, android.R.id.content, true);
    }

    @Override
    public void setTitle(CharSequence fragmentTitle) {
        // Title changes go straight to the support action bar.
        getSupportActionBar().setTitle(fragmentTitle);
    }
}
