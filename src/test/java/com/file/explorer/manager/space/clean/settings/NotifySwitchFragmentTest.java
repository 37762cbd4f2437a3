package com.file.explorer.manager.space.clean.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.appcompat.widget.SwitchCompat;
import androidx.arch.router.generate.App_BridgeImpl;
import androidx.arch.router.service.Router;
import androidx.recyclerview.widget.RecyclerView;

import com.file.explorer.foundation.base.SimpleFragmentActivity;
import com.file.explorer.foundation.preference.PreferenceHelper;
import com.file.explorer.manager.space.clean.R;
import com.file.explorer.manager.space.clean.service.ToolkitService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * /notify_switch: a switch is saved to the preferences, read back when the screen opens again,
 * and the toolbar switch reaches ToolkitService.
 */
@RunWith(RobolectricTestRunner.class)
public class NotifySwitchFragmentTest {

    @Test
    public void toolbarSwitchIsSavedReadBackAndSentToTheService() {
        Application app = RuntimeEnvironment.getApplication();
        Router.getDefault().registerRouterBridge(new App_BridgeImpl());
        // An install from version 146 on gets the grouped list with the toolbar switch.
        PreferenceHelper.getStore("foundation").put("real_install_app_version", 200L);

        NotifySwitchFragment fragment = open(app);
        SwitchCompat toolbar = switchOf(fragment, fragment.toolbarItem);
        assertEquals(true, toolbar.isChecked());
        shadowOf(app).clearStartedServices();
        toolbar.performClick();

        assertFalse(PreferenceHelper.getStore("app").getBoolean("notify_switch_toolbar", true));
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(ToolkitService.class.getName(), service.getComponent().getClassName());
        assertFalse(service.getBooleanExtra(ToolkitService.EXTRA_SWITCH, true));

        NotifySwitchFragment reopened = open(app);
        assertFalse(reopened.toolbarItem.builder.isClickable());
        assertFalse(switchOf(reopened, reopened.toolbarItem).isChecked());
    }

    private static NotifySwitchFragment open(Application app) {
        Router.link("/notify_switch").addQuery("notify_setting", "reminder").go(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        SimpleFragmentActivity activity = Robolectric.buildActivity(SimpleFragmentActivity.class, intent)
                .setup().get();
        return (NotifySwitchFragment) activity.getSupportFragmentManager().getFragments().get(0);
    }

    private static SwitchCompat switchOf(NotifySwitchFragment fragment, Object item) {
        RecyclerView list = fragment.recyclerView;
        list.measure(1080, 20000);
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(fragment.items.indexOf(item)).itemView
                .findViewById(R.id.switchcompat_setting_notificaiton_boost);
    }
}
