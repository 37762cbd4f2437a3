package com.file.explorer.foundation.base;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's activities: subclasses build their screen in onCreateActivity, which runs
 * once the activity itself is created.
 */
public class BasicActivity extends AppCompatActivity {

    @Override
    protected final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreateActivity(savedInstanceState);
    }

    public void onCreateActivity(@Nullable Bundle savedInstanceState) {
    }
}
