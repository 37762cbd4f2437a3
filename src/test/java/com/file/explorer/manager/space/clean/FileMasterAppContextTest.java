package com.file.explorer.manager.space.clean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.arch.core.module.SliceComponent;
import androidx.arch.router.service.Router;

import com.file.explorer.foundation.initialized.PermissionRequestHandler;
import com.file.explorer.foundation.service.AppModuleService;
import com.file.explorer.foundation.service.InterstiAdService;
import com.file.explorer.foundation.service.NativeAdService;
import com.file.explorer.manager.space.clean.card.BatteryCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import arch.talent.permissions.PermissionManager;

/**
 * The program's start: the Application the manifest names runs its onCreate, which loads the
 * foundation module with its chips and installs the @Modular modules.
 */
@RunWith(RobolectricTestRunner.class)
public class FileMasterAppContextTest {

    @Test
    public void startInstallsEveryModule() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(BuildConfig.APPLICATION_ID + ".FileMasterAppContext", app.getClass().getName());

        // foundation chips
        assertNotNull(PermissionManager.configurator);
        assertTrue(PermissionManager.getInstance().helper instanceof PermissionRequestHandler);

        // slices of AppModule and ExtraModule, found by their key classes
        SliceComponent slices = SliceComponent.getDefault();
        assertNotNull(slices.getSlice(NativeAdService.class));
        assertNotNull(slices.getSlice(InterstiAdService.class));
        assertNotNull(slices.getSlice(BatteryCompat.class));
        // AppStateImpl answers from the app context that onCreate kept
        assertTrue(slices.getSlice(AppModuleService.class).isAvailable());

        // AppModule's router bridge answers /home with the dashboard
        Router.link("/home").with("first_open", true).go(app);
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(BuildConfig.APPLICATION_ID + ".home.DashBoard", home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("first_open", false));
    }

    @Test
    public void activityCallbacksCountResumedActivities() {
        AppModuleService state = SliceComponent.getDefault().getSlice(AppModuleService.class);
        assertFalse(state.isLoaded());
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        assertTrue(state.isLoaded());
        controller.pause();
        assertFalse(state.isLoaded());
    }

}
