package com.file.explorer.manager.space.clean.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.file.explorer.foundation.preference.PreferenceHelper;
import com.file.explorer.manager.space.clean.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Back on the dashboard: the exit dialog is offered once a day, with the tool picked by last use.
 */
@RunWith(RobolectricTestRunner.class)
public class ExitPersuadeDialogTest {

    @Test
    public void offeredOnceADayWithTheToolNotUsedLately() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Cleaned a minute ago: clean is not offered, the battery saver (never used) is.
        PreferenceHelper.getStore("app").put("last_clean_time", System.currentTimeMillis() - 60_000L);

        int type = ExitPersuadeDialog.getDialogType(activity);
        assertEquals(ExitPersuadeDialog.TYPE_BATTERY, type);
        assertEquals(ExitPersuadeDialog.TYPE_NONE, ExitPersuadeDialog.getDialogType(activity));

        PreferenceHelper.getStore("clean").put("clean_cache_size", 300L * 1024 * 1024);
        ExitPersuadeDialog dialog = new ExitPersuadeDialog(activity, ExitPersuadeDialog.TYPE_CLEAN);
        dialog.show();
        assertTrue(((TextView) dialog.findViewById(R.id.dialog_exit_message)).getText().toString().contains("300 MB"));
        assertEquals(activity.getString(R.string.dialog_clean_action),
                ((TextView) dialog.findViewById(R.id.dialog_exit_action_button)).getText().toString());
        dialog.findViewById(R.id.dialog_exit_action_button).performClick();
        assertFalse(dialog.isShowing());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("exit_dialog", started.getStringExtra("from"));
        assertEquals("CLEAN", started.getStringExtra("function"));

        ExitPersuadeDialog cpu = new ExitPersuadeDialog(activity, ExitPersuadeDialog.TYPE_CPU);
        cpu.show();
        cpu.findViewById(R.id.dialog_exit_action_button).performClick();
        assertEquals(activity.getString(R.string.app_card_cpu_cooler),
                shadowOf(activity).getNextStartedActivity().getStringExtra("title"));
    }
}
