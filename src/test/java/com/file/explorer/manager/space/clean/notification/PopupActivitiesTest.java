package com.file.explorer.manager.space.clean.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.arch.app.components.AppContext;

import com.file.explorer.manager.space.clean.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class PopupActivitiesTest {

    private static Uri clickAndFollow(Activity popup, int id) {
        popup.findViewById(id).performClick();
        Intent next = shadowOf(popup).getNextStartedActivity();
        assertEquals(NotifySplashActivity.class.getName(), next.getComponent().getClassName());
        return next.getData();
    }

    @Test
    public void uninstallPopupCleansOrOpensTheReminderSettings() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), NotifyUninstallActivity.class)
                .putExtra("pkgName", "com.example.gone");
        NotifyUninstallActivity popup = Robolectric.buildActivity(NotifyUninstallActivity.class, start).setup().get();
        Uri clean = clickAndFollow(popup, R.id.cleanBtn);
        assertEquals("/clean", clean.getPath());
        assertEquals("uninstall", clean.getQueryParameter("from"));

        popup = Robolectric.buildActivity(NotifyUninstallActivity.class, start).setup().get();
        Uri settings = clickAndFollow(popup, R.id.btnSetting);
        assertEquals("/notify_switch", settings.getPath());
        assertEquals("reminder", settings.getQueryParameter("notify_setting"));
    }

    @Test
    public void chargingPopupOffersTheBatterySaverAfterItsScan() {
        ChargingImproverActivity popup = Robolectric.buildActivity(ChargingImproverActivity.class).setup().get();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, popup.improverButton.getVisibility());

        Uri battery = clickAndFollow(popup, R.id.charging_improver_improver);
        assertEquals("/toolkit_master", battery.getPath());
        assertEquals("BATTERY", battery.getQueryParameter("function"));
        assertEquals("charge", battery.getQueryParameter("from"));
    }

    @Test
    public void reminderPopupActsOnItsTypeOrCloses() {
        Intent boost = new Intent(RuntimeEnvironment.getApplication(), NotifyToolkitActivity.class).putExtra("type", 1);
        NotifyToolkitActivity popup = Robolectric.buildActivity(NotifyToolkitActivity.class, boost).setup().get();
        Uri action = clickAndFollow(popup, R.id.tv_notify_right_action);
        assertEquals("/toolkit_master", action.getPath());
        assertEquals("BOOST", action.getQueryParameter("function"));

        popup = Robolectric.buildActivity(NotifyToolkitActivity.class, boost).setup().get();
        popup.findViewById(R.id.tv_notify_leftactioin).performClick();
        assertTrue(popup.isFinishing());
    }
}
