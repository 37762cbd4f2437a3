package com.file.explorer.foundation.language;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.file.explorer.foundation.preference.PreferenceStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The languages the user can pick. The choice is saved by its display name under
 * "select_language" in the "app" store; nothing saved means the system language.
 */
public final class LanguageUtils {

    private static final List<Locale> LOCALES = Arrays.asList(
            Locale.ENGLISH, new Locale("ar"), Locale.GERMAN, new Locale("es"), Locale.FRENCH,
            new Locale("hi"), new Locale("in"), Locale.ITALIAN, Locale.JAPANESE, Locale.KOREAN,
            new Locale("pt"), new Locale("ru"), new Locale("ta"), new Locale("th"), new Locale("tr"),
            new Locale("vi"), Locale.SIMPLIFIED_CHINESE, Locale.TRADITIONAL_CHINESE);

    private LanguageUtils() {
    }

    public static List<Locale> getLocales(Context context) {
        return LOCALES;
    }

    public static List<String> getLanguageNames(Context context) {
        List<String> names = new ArrayList<>();
        for (Locale locale : LOCALES) {
            names.add(nameOf(locale));
        }
        return names;
    }

    private static String nameOf(Locale locale) {
        String name = locale.getDisplayName(locale);
        return name.substring(0, 1).toUpperCase(locale) + name.substring(1);
    }

    /** The supported locale that matches, by language and, where the entry has one, country. */
    private static Locale supported(Locale locale) {
        Locale byLanguage = null;
        for (Locale candidate : LOCALES) {
            if (!candidate.getLanguage().equals(locale.getLanguage())) {
                continue;
            }
            if (candidate.getCountry().equals(locale.getCountry())) {
                return candidate;
            }
            if (byLanguage == null) {
                byLanguage = candidate;
            }
        }
        return byLanguage;
    }

    public static Locale getSystemLanguage(Context context) {
        return Resources.getSystem().getConfiguration().getLocales().get(0);
    }

    public static Locale getCurrentLocale(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0);
    }

    public static Locale getCurrentLanguage(Context context) {
        return getCurrentLocale(context);
    }

    /** The name of the current language if it is offered, else of the system one, else the first. */
    public static String getLanguageName(Context context, Locale current, Locale system) {
        Locale locale = supported(current);
        if (locale == null) {
            locale = supported(system);
        }
        return nameOf(locale == null ? LOCALES.get(0) : locale);
    }

    /** The name shown as chosen while nothing is saved: the system language's, if offered. */
    public static String getDefaultLanguage(Context context, List<Locale> locales, List<String> names) {
        Locale system = supported(getSystemLanguage(context));
        int index = system == null ? -1 : locales.indexOf(system);
        return index >= 0 && index < names.size() ? names.get(index) : names.get(0);
    }

    /** The saved language, or the system language when none is saved or it is no longer offered. */
    public static Locale getLocale(Context context) {
        String saved = PreferenceStore.of(context, "app").getString("select_language");
        if (saved != null) {
            for (Locale locale : LOCALES) {
                if (nameOf(locale).equals(saved)) {
                    return locale;
                }
            }
        }
        return getSystemLanguage(context);
    }

    /** Puts the saved locale into the context's resources and returns the same context. */
    @SuppressWarnings("deprecation")
    public static Context applyLanguage(Context context) {
        Locale locale = getLocale(context);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
        return context;
    }

    /** A context over base that shows the saved locale, for attachBaseContext. */
    public static Context wrapContext(Context base) {
        Configuration config = new Configuration(base.getResources().getConfiguration());
        config.setLocale(getLocale(base));
        return base.createConfigurationContext(config);
    }
}
