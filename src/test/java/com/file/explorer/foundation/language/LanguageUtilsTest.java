package com.file.explorer.foundation.language;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.Context;

import com.file.explorer.foundation.preference.PreferenceStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LanguageUtilsTest {

    private final Locale defaultLocale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(defaultLocale);
    }

    private static Locale localeOf(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0);
    }

    @Test
    public void theSavedLanguageIsAppliedToTheSameContext() {
        Application app = RuntimeEnvironment.getApplication();
        List<Locale> locales = LanguageUtils.getLocales(app);
        // the language dialog saves the picked name
        String spanish = LanguageUtils.getLanguageNames(app).get(locales.indexOf(new Locale("es")));
        PreferenceStore.of(app, "app").put("select_language", spanish);

        assertSame(app, LanguageUtils.applyLanguage(app));
        assertEquals("es", localeOf(app).getLanguage());
        assertEquals("es", localeOf(LanguageUtils.wrapContext(app)).getLanguage());
        assertEquals(spanish, LanguageUtils.getLanguageName(app,
                LanguageUtils.getCurrentLanguage(app), LanguageUtils.getSystemLanguage(app)));
    }

    @Test
    public void aNameNoLongerOfferedFallsBackToTheSystemLanguage() {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceStore.of(app, "app").put("select_language", "Klingon");
        LanguageUtils.applyLanguage(app);
        assertEquals(LanguageUtils.getSystemLanguage(app).getLanguage(), localeOf(app).getLanguage());
    }
}
