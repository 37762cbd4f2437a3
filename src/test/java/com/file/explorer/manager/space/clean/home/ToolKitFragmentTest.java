package com.file.explorer.manager.space.clean.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.arch.router.generate.App_BridgeImpl;
import androidx.arch.router.service.Router;
import androidx.recyclerview.widget.RecyclerView;

import com.file.explorer.manager.space.clean.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The Toolkit tab: its cards show live numbers and open their routes.
 */
@RunWith(RobolectricTestRunner.class)
public class ToolKitFragmentTest {

    @Test
    public void cardsShowMemoryUseAndOpenTheirRoutes() throws Exception {
        Router.getDefault().registerRouterBridge(new App_BridgeImpl());
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 4000L;
        memory.availMem = 1000L;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);

        // A device has a primary storage volume: the storage card checks all-files access on it.
        ShadowEnvironment.addExternalDir(RuntimeEnvironment.getApplication().getFilesDir().getPath());
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ToolKitFragment fragment = new ToolKitFragment();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        RecyclerView list = fragment.getListView();
        for (int i = 0; i < 200 && (list.getAdapter() == null || list.getAdapter().getItemCount() == 0); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        list.measure(1080, 10000);
        list.layout(0, 0, 1080, 10000);

        // A title row, then clean, boost, security, battery and CPU.
        assertEquals(6, list.getAdapter().getItemCount());
        TextView boost = list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.cardDescription);
        assertTrue(boost.getText().toString(), boost.getText().toString().contains("75"));

        ShadowActivity shadow = shadowOf(activity);
        String[][] expected = {{"/clean", "CLEAN"}, {"/toolkit_master", "BOOST"}, {"/security", "SECURITY"},
                {"/toolkit_master", "BATTERY"}, {"/toolkit_master", "CPUCOOL"}};
        for (int i = 0; i < expected.length; i++) {
            list.findViewHolderForAdapterPosition(i + 1).itemView.findViewById(R.id.toolkit_card_view).performClick();
            Intent started = shadow.getNextStartedActivity();
            assertEquals(targetOf(expected[i][0]), targetClass(started));
            assertEquals(expected[i][1], started.getStringExtra("function"));
        }

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_permission_setting).performClick();
        Intent permission = shadow.getNextStartedActivity();
        assertEquals(targetOf("/permission"), targetClass(permission));
    }

    private static String resolved;

    private static String targetOf(String path) {
        Router.getDefault().registerRouterBridge(linker -> resolved = linker.find(path).target);
        return resolved;
    }

    private static String targetClass(Intent started) {
        return started.hasExtra(Router.EXTRA_FRAGMENT) ? started.getStringExtra(Router.EXTRA_FRAGMENT)
                : started.getComponent().getClassName();
    }
}
