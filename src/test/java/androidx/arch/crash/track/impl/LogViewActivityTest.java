package androidx.arch.crash.track.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.arch.log.track.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LogViewActivityTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /** The crash's intent as the app's uncaught exception handler starts it. */
    private static Intent crash(Throwable crash, int resolveCount) {
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LogViewActivity.class.getName(), started.getComponent().getClassName());
        return started.putExtra("key_resolve_count", resolveCount);
    }

    @Test
    public void crashOpensTheScreenOnItsDataWhichIsCopiedAndReported() {
        Throwable crash = new RuntimeException("task failed", new IllegalStateException("disk full"));
        LogViewActivity activity = Robolectric.buildActivity(LogViewActivity.class, crash(crash, 4)).setup().get();

        assertTrue(((TextView) activity.findViewById(R.id.tv_stack_trace)).getText().toString().contains("disk full"));
        assertEquals("ExceptionType:\tjava.lang.IllegalStateException",
                ((TextView) activity.findViewById(R.id.tv_type)).getText().toString());
        assertEquals("LineNumber:\t" + crash.getCause().getStackTrace()[0].getLineNumber(),
                ((TextView) activity.findViewById(R.id.tv_line_number)).getText().toString());

        activity.onOptionsItemSelected(new RoboMenuItem(1));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(activity.logDetail, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        activity.findViewById(R.id.positiveBtn).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("disk full"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void queryLooksUpTheFirstLinesOfTheCauseAndRestartRelaunches() {
        Throwable crash = new RuntimeException("boom\nsecond line");
        LogViewActivity activity = Robolectric.buildActivity(LogViewActivity.class, crash(crash, 1)).setup().get();
        activity.onOptionsItemSelected(new RoboMenuItem(4));
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_WEB_SEARCH, search.getAction());
        assertEquals("java.lang.RuntimeException: boom", search.getStringExtra(SearchManager.QUERY));

        // Restart opens the app's launcher screen in a fresh task and closes this one.
        activity.onOptionsItemSelected(new RoboMenuItem(2));
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.CATEGORY_LAUNCHER, restart.getCategories().iterator().next());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void clearAppDataDeletesFilesAndKeepsFolders() throws Exception {
        File root = temp.newFolder("data");
        File nested = new File(root, "shared_prefs");
        assertTrue(nested.mkdirs());
        File top = new File(root, "a.db");
        File deep = new File(nested, "b.xml");
        assertTrue(top.createNewFile());
        assertTrue(deep.createNewFile());

        assertTrue(LogViewActivity.clearAppData(root));
        assertFalse(top.exists());
        assertFalse(deep.exists());
        assertTrue(nested.isDirectory());
        assertFalse(LogViewActivity.clearAppData(new File(root, "missing")));
    }
}
