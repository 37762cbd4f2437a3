package com.file.explorer.manager.space.clean.language;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View.MeasureSpec;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.file.explorer.foundation.language.LanguageUtils;
import com.file.explorer.foundation.preference.PreferenceHelper;
import com.file.explorer.manager.space.clean.FileMasterAppContext;
import com.file.explorer.manager.space.clean.R;
import com.file.explorer.manager.space.clean.settings.SettingsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Locale;

/**
 * Settings tab -> language dialog: a picked language is saved, applied and the app restarts. The
 * adapter applies it to FileMasterAppContext.getInstance(), so the real Application runs.
 */
@RunWith(RobolectricTestRunner.class)
public class LanguageDialogTest {

    @Test
    public void pickedLanguageIsSavedAppliedAndTheAppRestarts() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SettingsFragment settings = new SettingsFragment();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, settings).commitNow();
        settings.requireView().findViewById(R.id.setting_language_layout).performClick();
        assertTrue(settings.languageDialog.isShowing());

        List<Locale> locales = LanguageUtils.getLocales(activity);
        int pick = locales.indexOf(Locale.GERMANY) >= 0 ? locales.indexOf(Locale.GERMANY) : 1;
        RecyclerView list = settings.languageDialog.findViewById(R.id.rv_language);
        list.scrollToPosition(pick);
        // one screen of the dialog holds several languages
        list.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1920, MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertTrue(list.getChildCount() > 1);
        String name = LanguageUtils.getLanguageNames(activity).get(pick);
        list.findViewHolderForAdapterPosition(pick).itemView.performClick();

        assertEquals(name, PreferenceHelper.getStore("app").getString("select_language"));
        assertEquals(locales.get(pick).getLanguage(), RuntimeEnvironment.getApplication().getResources()
                .getConfiguration().getLocales().get(0).getLanguage());
        assertNotEquals("en", locales.get(pick).getLanguage());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.file.explorer.manager.space.clean.notification.NotifySplashActivity",
                restart.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theListOpensAtTheSavedLanguage() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        int saved = LanguageUtils.getLocales(activity).indexOf(Locale.JAPANESE);
        PreferenceHelper.getStore("app").put("select_language", LanguageUtils.getLanguageNames(activity).get(saved));
        SettingsFragment settings = new SettingsFragment();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, settings).commitNow();
        settings.requireView().findViewById(R.id.setting_language_layout).performClick();

        RecyclerView list = settings.languageDialog.findViewById(R.id.rv_language);
        list.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 300);
        assertEquals(saved, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
    }
}
