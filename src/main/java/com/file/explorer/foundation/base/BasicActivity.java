package com.file.explorer.foundation.base;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's activities: subclasses build their screen in onCreateActivity, which runs
 * once the activity itself is created, then set up the title bar and the views.
 */
public class BasicActivity extends AppCompatActivity {

    @Override
    protected final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreateActivity(savedInstanceState);
        initTitleBar();
        initComponents();
    }

    public void onCreateActivity(@Nullable Bundle savedInstanceState) {
    }

    /** Sets up the action bar, once the screen is created. */
    public void initTitleBar() {
    }

    /** Finds and binds the views of the layout set in onCreateActivity. */
    public void initComponents() {
    }
}
