package com.file.explorer.manager.space.clean.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.arch.router.generate.App_BridgeImpl;
import androidx.arch.router.service.Router;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.file.explorer.foundation.dialog.MessageDialog;
import com.file.explorer.manager.space.clean.R;
import com.file.explorer.manager.space.clean.realfunction.CleanAccessbilityService;
import com.file.explorer.manager.space.clean.realfunction.view.GuideDialogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.util.concurrent.TimeUnit;

/**
 * The permission centre's rows show the action only while their permission is missing, and the
 * usage access row turns granted once its settings page returns with the access given. While a
 * settings page is open, a poll notices the permission and sends the user back.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionCentreTest {
    private static final int ACCESSIBILITY_ROW = 1;
    private static final int USAGE_ROW = 4;

    @Test
    public void rowsFollowTheGrantedState() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app.getPackageName() + "/com.file.explorer.manager.space.clean.realfunction.CleanAccessbilityService");
        usageAccess(app, AppOpsManager.MODE_IGNORED);
        FragmentActivity activity = open(app);
        RecyclerView rows = activity.findViewById(R.id.permission_rv);

        assertEquals(View.GONE, action(rows, ACCESSIBILITY_ROW).getVisibility());
        assertEquals(View.VISIBLE, action(rows, USAGE_ROW).getVisibility());

        action(rows, USAGE_ROW).performClick();
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, settings.intent.getAction());
        // A second later the guide shows over the settings page; the poll sends back once the
        // access is given.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(GuideDialogActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        usageAccess(app, AppOpsManager.MODE_ALLOWED);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(CleanAccessbilityService.ACTION_BACK, shadowOf(app).getNextStartedService().getAction());
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();

        assertEquals(View.GONE, action(rows, USAGE_ROW).getVisibility());
    }

    @Test
    public void theGuidePollSendsBackOnceTheOverlayIsAllowed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        usageAccess(app, AppOpsManager.MODE_IGNORED);
        RecyclerView rows = open(app).findViewById(R.id.permission_rv);
        action(rows, ACCESSIBILITY_ROW).performClick();
        ((MessageDialog) ShadowDialog.getLatestDialog()).stopButton.performClick();

        ShadowSettings.setCanDrawOverlays(true);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(CleanAccessbilityService.ACTION_BACK, shadowOf(app).getNextStartedService().getAction());
    }

    @Test
    public void theToolbarIsTheActionBarAndItsBackArrowCloses() throws Exception {
        FragmentActivity activity = open(RuntimeEnvironment.getApplication());
        assertNotNull(((AppCompatActivity) activity).getSupportActionBar());
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(activity.isFinishing());
    }

    private static FragmentActivity open(Application app) throws ClassNotFoundException {
        // The storage row checks all-files access on the primary volume.
        ShadowEnvironment.addExternalDir(app.getFilesDir().getPath());
        Router.getDefault().registerRouterBridge(new App_BridgeImpl());
        Router.link("/permission").go(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        ActivityController<? extends FragmentActivity> controller = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(FragmentActivity.class), intent);
        // the screen sets its own toolbar as action bar: it needs a theme without one
        controller.get().setTheme(R.style.AppTheme_NoActionBar);
        FragmentActivity activity = controller.setup().get();
        // Only the services the screen starts are checked, not those the app's start began.
        shadowOf(app).clearStartedServices();
        return activity;
    }

    private static void usageAccess(Context context, int mode) {
        shadowOf((AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName(), mode);
    }

    private static View action(RecyclerView rows, int position) {
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 4000);
        return rows.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.action);
    }
}
