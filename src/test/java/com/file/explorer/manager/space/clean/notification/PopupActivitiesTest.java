package com.file.explorer.manager.space.clean.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;


import com.file.explorer.foundation.preference.PreferenceHelper;
import com.file.explorer.manager.space.clean.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The popups shown instead of a notification on older systems. Reached by class name, so the test
 * compiles while their dependencies are still left out of the build.
 */
@RunWith(RobolectricTestRunner.class)
public class PopupActivitiesTest {
    private static final String PKG = "com.file.explorer.manager.space.clean.notification.";

    @SuppressWarnings("unchecked")
    private static Activity open(String popup, int type) throws ClassNotFoundException {
        Intent start = new Intent().setClassName(RuntimeEnvironment.getApplication(), PKG + popup)
                .putExtra("type", type).putExtra("pkgName", "com.example.gone");
        return Robolectric.buildActivity((Class<Activity>) Class.forName(PKG + popup), start).setup().get();
    }

    private static Uri clickAndFollow(Activity popup, int id) {
        popup.findViewById(id).performClick();
        Intent next = shadowOf(popup).getNextStartedActivity();
        assertEquals(PKG + "NotifySplashActivity", next.getComponent().getClassName());
        return next.getData();
    }

    @Test
    public void uninstallPopupCleansOrOpensTheReminderSettings() throws Exception {
        Uri clean = clickAndFollow(open("NotifyUninstallActivity", 5), R.id.cleanBtn);
        assertEquals("/clean", clean.getPath());
        assertEquals("uninstall", clean.getQueryParameter("from"));

        Uri settings = clickAndFollow(open("NotifyUninstallActivity", 5), R.id.btnSetting);
        assertEquals("/notify_switch", settings.getPath());
        assertEquals("reminder", settings.getQueryParameter("notify_setting"));
    }

    @Test
    public void chargingPopupOffersTheBatterySaverAfterItsScan() throws Exception {
        Activity popup = open("ChargingImproverActivity", 6);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, popup.findViewById(R.id.charging_improver_improver).getVisibility());

        Uri battery = clickAndFollow(popup, R.id.charging_improver_improver);
        assertEquals("/toolkit_master", battery.getPath());
        assertEquals("BATTERY", battery.getQueryParameter("function"));
        assertEquals("charge", battery.getQueryParameter("from"));
    }

    @Test
    public void reminderPopupActsOnItsTypeOrCloses() throws Exception {
        Uri action = clickAndFollow(open("NotifyToolkitActivity", 1), R.id.tv_notify_right_action);
        assertEquals("/toolkit_master", action.getPath());
        assertEquals("BOOST", action.getQueryParameter("function"));

        Activity popup = open("NotifyToolkitActivity", 1);
        popup.findViewById(R.id.tv_notify_leftactioin).performClick();
        assertTrue(popup.isFinishing());

        // Three hours after the first open, the security reminder asks for a first scan.
        PreferenceHelper.getStore("app").put("first_open_time", System.currentTimeMillis() - TimeUnit.HOURS.toMillis(3));
        Activity security = open("NotifyToolkitActivity", 7);
        assertEquals(security.getString(R.string.app_phone_security_desc_try),
                ((TextView) security.findViewById(R.id.tv_reminder_tip)).getText().toString());
    }
}
