package com.file.explorer.foundation.language;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.file.explorer.foundation.preference.PreferenceStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
    public void aNameNoLongerOfferedFallsBackToTheSystemLanguage() {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceStore.of(app, "app").put("select_language", "Klingon");
        LanguageUtils.applyLanguage(app);
        assertEquals(LanguageUtils.getSystemLanguage(app).getLanguage(), localeOf(app).getLanguage());
    }
}
