package com.file.explorer.manager.space.clean.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import androidx.arch.router.generate.App_BridgeImpl;
import androidx.arch.router.service.Router;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieTask;
import com.file.explorer.foundation.dialog.PersuadeDialog;
import com.file.explorer.manager.space.clean.R;
import com.file.explorer.manager.space.clean.home.presenter.ToolKitDataSource;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

/**
 * Boost, CPU cooler and battery saver through /toolkit_master: the running apps of the test's
 * shadow ActivityManager are listed, the chosen one is stopped and the result page counts it.
 * The activity is reached by its route, so the test names no class that waits for the app's
 * Application.
 */
@RunWith(RobolectricTestRunner.class)
public class ToolkitJobsTest {
    private static final String USER_APP = "com.example.game";
    private static final String RADIO_APP = "com.example.radio";
    private static final String SYSTEM_APP = "com.example.system";

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Router.getDefault().registerRouterBridge(new App_BridgeImpl());
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        LottieTask.EXECUTOR = Runnable::run;
        installApp(USER_APP, 0);
        installApp(RADIO_APP, 0);
        installApp(SYSTEM_APP, ApplicationInfo.FLAG_SYSTEM);
        ShadowActivityManager am = shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE));
        am.setProcesses(Arrays.asList(process(USER_APP), process(RADIO_APP), process(SYSTEM_APP),
                process(app.getPackageName())));
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    @Test
    public void boostListsRunningAppsStopsTheChosenAndCountsThem() {
        FragmentActivity activity = open("BOOST");
        idle(4000);

        ToolkitConfimFragment confirm = (ToolkitConfimFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("confirmFragment");
        RecyclerView list = confirm.requireView().findViewById(R.id.rv_applist);
        assertEquals(2, list.getAdapter().getItemCount());
        // The user unticks the last app of the list: only the first is stopped.
        list.measure(1080, 4000);
        list.layout(0, 0, 1080, 4000);
        View untick = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cb_app_boost);
        untick.setPressed(true);
        untick.performClick();
        String chosen = confirm.appInfos.get(0).getDescription();
        confirm.requireView().findViewById(R.id.oneKeyButton).performClick();
        idle(10000);

        assertEquals(chosen, shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).getBackgroundPackage());
        assertResult(activity, R.string.app_card_phone_boost, 1);
        // The home card, built again, reads the boost as just used (its storage card checks
        // all-files access on the primary volume).
        ShadowEnvironment.addExternalDir(app.getFilesDir().getPath());
        assertEquals(activity.getString(R.string.app_phone_boost_desc_used), new ToolKitDataSource().getCards().get(1).getText());
    }

    @Test
    public void boostWithoutTheConfirmScreenStopsTheScannedApps() {
        // No result type and no permission: the presenter goes straight to the boost.
        FragmentActivity activity = open("BOOST", "");
        idle(14000);

        String stopped = shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).getBackgroundPackage();
        assertTrue(String.valueOf(stopped), Arrays.asList(USER_APP, RADIO_APP).contains(stopped));
        assertResult(activity, R.string.app_card_phone_boost, 2);
    }

    @Test
    public void backPressDialogStopsTheScanOrGoesOnWithTheAction() {
        FragmentActivity scanning = open("BOOST");
        scanning.onBackPressed();
        ((PersuadeDialog) ShadowDialog.getLatestDialog()).stopButton.performClick();
        assertTrue(scanning.isFinishing());

        FragmentActivity confirming = open("BOOST");
        idle(4000);
        confirming.onBackPressed();
        ((PersuadeDialog) ShadowDialog.getLatestDialog()).stopButton.performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(confirming.isFinishing());
        assertEquals("PhoneBoostFragment",
                confirming.getSupportFragmentManager().findFragmentByTag("toolkit").getClass().getSimpleName());
    }

    @Test
    public void cpuAndBatteryRunTheirOwnScreensToTheirResults() {
        String[][] cases = {{"CPUCOOL", "CpuCoolerFragment"}, {"BATTERY", "BatterySaverFragment"}};
        int[] titles = {R.string.app_card_cpu_cooler, R.string.app_card_battery_saver};
        for (int i = 0; i < cases.length; i++) {
            FragmentActivity activity = open(cases[i][0]);
            idle(4000);
            Fragment confirm = activity.getSupportFragmentManager().findFragmentByTag("confirmFragment");
            confirm.requireView().findViewById(R.id.oneKeyButton).performClick();
            ShadowLooper.idleMainLooper();
            Fragment content = activity.getSupportFragmentManager().findFragmentByTag("toolkit");
            assertEquals(cases[i][1], content.getClass().getSimpleName());
            idle(10000);
            assertResult(activity, titles[i], 2);
        }
    }

    private FragmentActivity open(String function) {
        return open(function, "outapp");
    }

    private FragmentActivity open(String function, String resultType) {
        Router.link("/toolkit_master").with("from", "notification").with("to_result_type", resultType)
                .with("function", function).go(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        try {
            ActivityController<? extends FragmentActivity> controller = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(FragmentActivity.class), intent);
            // the screen sets its own toolbar as action bar: it needs a theme without one
            controller.get().setTheme(R.style.AppTheme_NoActionBar);
            return controller.setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void assertResult(FragmentActivity activity, int titleId, int count) {
        Fragment result = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(String.valueOf(result), result instanceof ToolKitResultFragment);
        TextView countView = result.requireView().findViewById(R.id.result_count);
        assertEquals(activity.getString(R.string.toolkit_result_apps, count), countView.getText().toString());
        androidx.appcompat.widget.Toolbar toolbar = result.requireView().findViewById(R.id.toolbar);
        assertEquals(activity.getString(titleId), toolbar.getTitle().toString());
    }

    private static void idle(long millis) {
        for (long t = 0; t < millis; t += 100) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
    }

    private void installApp(String pkg, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.flags = flags;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private static ActivityManager.RunningAppProcessInfo process(String pkg) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(pkg, 1, new String[]{pkg});
        return info;
    }
}
