package com.file.explorer.manager.space.clean;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Starts the program under Robolectric, as a phone would: the Application the manifest names,
 * then the launcher activity, and prints what the screen shows (the visible texts of its view
 * tree). Run it with: mvn -B -q test -Dtest=StartProgram
 */
@RunWith(RobolectricTestRunner.class)
public class StartProgram {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no launcher activity in the manifest", launcher);
        Activity screen = startActivity(launcher);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        print(screen);
    }

    @SuppressWarnings("unchecked")
    private static Activity startActivity(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static void print(Activity activity) {
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView(), "  ");
    }

    private static void print(View view, String indent) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof CheckBox) {
            System.out.println(indent + (((CheckBox) view).isChecked() ? "[x] " : "[ ] ") + ((CheckBox) view).getText().toString().trim());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        } else if (view instanceof ProgressBar && !((ProgressBar) view).isIndeterminate()) {
            System.out.println(indent + "progress " + ((ProgressBar) view).getProgress() + "/" + ((ProgressBar) view).getMax());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }
}
