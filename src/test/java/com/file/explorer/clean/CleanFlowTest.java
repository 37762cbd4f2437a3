package com.file.explorer.clean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.arch.router.generate.App_BridgeImpl;
import androidx.arch.router.service.Router;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.file.explorer.manager.space.clean.dialog.ExitPersuadeDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * "/clean" on a shared storage holding an app cache, an .apk, a .log and a temp file: the screen
 * lists them by group with sizes, and cleaning the checked groups deletes their files and opens the
 * result screen with the size freed.
 */
@RunWith(RobolectricTestRunner.class)
public class CleanFlowTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void routes() {
        Router.getDefault().registerRouterBridge(new App_BridgeImpl());
    }

    private static File write(File file, int size) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    private static void runUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.name);
            TextView size = list.getChildAt(i).findViewById(R.id.size);
            if (size != null && size.getText().length() > 0 && !size.getText().toString().startsWith("0")) {
                rows.add(name.getText() + " " + size.getText());
            }
        }
        return rows;
    }

    @Test
    public void scansListsAndCleansJunk() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        List<File> junk = new ArrayList<>();
        junk.add(write(new File(root, "Android/data/" + app.getPackageName() + "/cache/c.bin"), 4000));
        junk.add(write(new File(root, "Download/old.apk"), 3000));
        junk.add(write(new File(root, "logs/run.log"), 2000));
        junk.add(write(new File(root, "Pictures/edit.tmp"), 1000));
        File keep = write(new File(root, "Documents/notes.txt"), 500);

        Router.link("/clean").with("from", "toolkit").with("to_result_type", "inapp").go(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("/clean leads nowhere", intent);
        @SuppressWarnings("unchecked")
        Class<FragmentActivity> host = (Class<FragmentActivity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(host, intent);
        // The screens put their own toolbars up (ToolbarActionBarInjector, CleanResultFragment):
        // the window has none.
        controller.get().setTheme(R.style.AppTheme_NoActionBar);
        FragmentActivity activity = controller.setup().get();
        View screen = activity.getSupportFragmentManager().findFragmentById(android.R.id.content).getView();
        Button clean = screen.findViewById(R.id.clean_button);
        runUntil(clean::isEnabled);

        RecyclerView list = screen.findViewById(R.id.clean_list);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals("[App cache 4KB, APK files 3KB, Temporary files 1KB, Log files 2KB]", rows(list).toString());
        assertEquals("10KB", ((TextView) screen.findViewById(R.id.clean_total)).getText().toString());

        // the log group is left out of the clean
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (app.getString(R.string.log_junk).contentEquals(((TextView) row.findViewById(R.id.name)).getText())) {
                row.findViewById(R.id.checkbox).performClick();
            }
        }
        assertEquals("8KB", ((TextView) screen.findViewById(R.id.clean_total)).getText().toString());
        File log = junk.remove(2);

        clean.performClick();
        runUntil(() -> !junk.get(1).exists() && !junk.get(2).exists());
        Fragment result = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // the clean result hands on to the app's result page with the size freed
        assertEquals("ToolKitResultFragment", result.getClass().getSimpleName());
        assertEquals(8000, result.getArguments().getLong("total"));
        for (File file : junk) {
            assertFalse(file.getPath(), file.exists());
        }
        assertTrue(keep.exists());
        assertTrue(log.exists());
        // the clean is recorded: back on the dashboard the exit dialog offers another tool
        assertNotEquals(ExitPersuadeDialog.TYPE_CLEAN, ExitPersuadeDialog.getDialogType(activity));
    }
}
