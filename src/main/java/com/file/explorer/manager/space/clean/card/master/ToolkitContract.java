/*
 * Defines the two sides of a model-view-presenter split for the toolkit scan screen. The Presenter
 * loads clean items, times the switch away from the scanning screen and styles the toolbar. The
 * View exposes the host activity's parameters, fragments and toolbar for the presenter to read and
 * drive.
 */
package com.file.explorer.manager.space.clean.card.master;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.file.explorer.manager.space.clean.card.ToolkitConfimFragment;
import com.file.explorer.manager.space.clean.task.CleanItem;

import java.util.List;

public interface ToolkitContract {
    interface Presenter {
        long remainingDelay(long startMs, String function);

        void loadTasks(Context context, String resultType);

        List<CleanItem> getTasks();

        void cancelPending();

        void schedulePending();

        void cancelScheduled();

        void setToolbarDark(boolean dark);

        void setupToolbar();
    }

    interface View {
        String getFunction();

        String getFrom();

        String getPageTitle();

        Fragment getContentFragment();

        ToolkitConfimFragment getConfirmFragment();

        Toolbar getToolbar();

        AppCompatActivity getHostActivity();
    }
}
