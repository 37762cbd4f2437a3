package com.file.explorer.manager.space.clean.realfunction.base;

import android.content.Intent;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity that hands the results of the settings pages it opened to the permission steps
 * waiting for them.
 */
public class PermissionBaseActivity extends AppCompatActivity {

    public interface ResultListener {
        /** Returns true when the result was this listener's: it is then removed. */
        boolean onResult(int requestCode, int resultCode, @Nullable Intent data);
    }

    private final List<ResultListener> resultListeners = new ArrayList<>();

    public void addResultListener(ResultListener listener) {
        resultListeners.add(listener);
    }

    public void clearListeners() {
        resultListeners.clear();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (ResultListener listener : new ArrayList<>(resultListeners)) {
            if (listener.onResult(requestCode, resultCode, data)) {
                resultListeners.remove(listener);
            }
        }
    }
}
