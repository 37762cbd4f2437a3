package com.file.explorer.foundation.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferenceStoreTest {

    @Test
    public void numbersReadBackWhateverWidthTheyWereWrittenWith() {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceStore store = PreferenceStore.of(app, "foundation");
        // the notify counters are written as long and read as int or long
        store.put("one_day_show_notify_count", 3L);
        assertEquals(3, store.getInt("one_day_show_notify_count", 0));
        assertEquals(3L, store.getLongValue("one_day_show_notify_count"));
        store.put("remote_config_hide_bat_or_cpu", 2);
        assertEquals(2L, store.getLong("remote_config_hide_bat_or_cpu"));

        // the same name opens the same data
        assertEquals(3L, PreferenceStore.of(app, "foundation").getLong("one_day_show_notify_count"));
        assertEquals(0L, PreferenceStore.of(app, "app").getLong("one_day_show_notify_count"));
    }

    @Test
    public void missingOrOtherTypedValuesGiveTheDefault() {
        PreferenceStore store = PreferenceStore.of(RuntimeEnvironment.getApplication(), "app");
        assertTrue(store.getBoolean("start_page_visible", true));
        store.put("select_language", "English");
        assertEquals(-1L, store.getLong("select_language", -1L));
        assertEquals(false, store.getBoolean("select_language"));
        assertNull(store.getString("fcm_most_function"));
        store.put("start_page_visible", false);
        assertEquals(false, store.getBoolean("start_page_visible", true));
    }
}
