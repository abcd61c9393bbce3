/*
 * Chooses the locale and game language the app runs in, from the "debug_change_language"
 * preference and the system locales. A preference value other than "0" forces a fixed locale. With
 * "0", the first system locale that matches a game language tag is passed through an optional
 * LocaleChangeConfig, and wrapContext applies the resulting locale to a context, or leaves the
 * context unchanged when none results. The same preference values also map to GameLanguage
 * constants, and a migration step rewrites the preference on some Portuguese systems.
 */
package com.evnorix.calcy.helper;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;

import app.util.AppLog;
import app.util.LocaleConverter;
import app.util.LocaleListConverter;
import app.util.LocaleSelector;
import app.util.LocaleTag;

import com.evnorix.calcy.image.analysis.ScanConfig;
import com.evnorix.calcy.language.LocaleChangeConfig;

import app.prefs.ObservablePrefs;
import app.prefs.Preferences;


import java.util.List;
import java.util.Locale;

import kotlin.collections.CollectionsKt;

import app.resources.ResourceStrings;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class LanguageHelper {
    public static final LanguageHelper INSTANCE = new LanguageHelper();
    private static final String TAG;

    static {
        String tag = Reflection.getOrCreateKotlinClass(LanguageHelper.class).getSimpleName();
        Intrinsics.checkNotNull(tag);
        TAG = tag;
    }

    private LanguageHelper() {
    }

    /**
     * Picks the first system locale that some game language supports, or else the first system
     * locale as it is; get(0) throws if the list is empty. A locale is returned only when
     * changeConfig maps that choice through findLocale, so null here means keep the current
     * configuration.
     */
    private final Locale resolveLocale(Context context, LocaleChangeConfig changeConfig) {
        List<LocaleTag> systemLocales = getSystemLocales(context);
        LocaleTag selectedTag = LocaleSelector.INSTANCE.selectFirstSupportedLocale(systemLocales, GameLanguage.Companion.getAllLanguageTags());
        if (selectedTag == null) {
            selectedTag = systemLocales.get(0);
        }
        if (changeConfig != null) {
            LocaleTag changedTag = changeConfig.findLocale(selectedTag, false);
            if (changedTag != null) {
                return LocaleConverter.INSTANCE.toJavaLocale(changedTag);
            }
        }
        return null;
    }

    // Maps the language setting index to a locale; unknown values fall back to UK English
    private final Locale localeForCode(String code) {
        switch (code) {
            case "2":
                return Locale.GERMANY;
            case "3":
                return new Locale("es", "");
            case "4":
                return Locale.FRANCE;
            case "5":
                return Locale.KOREA;
            case "6":
                return Locale.JAPAN;
            case "7":
                return new Locale("pt", "BR");
            case "8":
                return Locale.ITALY;
            case "9":
                return new Locale("ru", "RU");
            case "10":
                return new Locale("tr", "TR");
            default:
                return Locale.UK;
        }
    }

    /**
     * With the default "0" the result may be null. Any other value, including "1" and unrecognised
     * strings, gives a non-null locale, which is UK for those two.
     */
    public final Locale getEffectiveLocale(Context context, ObservablePrefs preferences, LocaleChangeConfig changeConfig) {
        String prefLanguageIndex = preferences.getStringOrDefault("debug_change_language", "0");
        Locale locale;
        if (!Intrinsics.areEqual(prefLanguageIndex, "0")) {
            locale = localeForCode(prefLanguageIndex);
            AppLog.INSTANCE.logVerboseNow(TAG, "Locale forced (usually by user setting) to " + locale);
        } else {
            locale = resolveLocale(context, changeConfig);
        }
        return locale;
    }

    public final Context wrapContext(Context context, ObservablePrefs preferences, LocaleChangeConfig changeConfig) {
        Locale locale = getEffectiveLocale(context, preferences, changeConfig);
        // When no locale results, the same context object comes back, so callers cannot count on
        // getting a wrapper.
        return locale != null ? createLocaleContext(context, locale) : context;
    }

    /**
     * Uses the same index scheme as localeForCode, but null, "1" and unknown codes give EN. For
     * "0" it asks LocaleHelper for the language using this context's resources instead of
     * returning a fixed constant.
     */
    public final GameLanguage languageForCode(String code, Context context) {
        if (code != null) {
            switch (code) {
                case "0":
                    Resources resources = context.getResources();
                    return LocaleHelper.INSTANCE.fromResources(new ResourceStrings(resources));
                case "2":
                    return GameLanguage.DE;
                case "3":
                    return GameLanguage.ES;
                case "4":
                    return GameLanguage.FR;
                case "5":
                    return GameLanguage.KO;
                case "6":
                    return GameLanguage.JA;
                case "7":
                    return GameLanguage.BR;
                case "8":
                    return GameLanguage.IT;
                case "9":
                    return GameLanguage.RU;
                case "10":
                    return GameLanguage.TR;
                default:
                    break;
            }
        }
        return GameLanguage.EN;
    }

    public final GameLanguage languageFromPreferences(Context context, Preferences preferences) {
        return languageForCode(preferences.getStringOrDefault("debug_change_language", "0"), context);
    }

    /**
     * From Android N (API 24) on, all configured locales are returned in the system's preference
     * order. Older versions only have the single configuration.locale, so there the list has one
     * entry.
     */
    public final List<LocaleTag> getSystemLocales(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        List list;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList locales = configuration.getLocales();
            list = LocaleListConverter.INSTANCE.toLocaleList(locales);
        } else {
            Locale locale = configuration.locale;
            list = CollectionsKt.listOf(LocaleConverter.INSTANCE.fromJavaLocale(locale));
        }
        return list;
    }

    // For version codes up to 340110, a non-Brazilian Portuguese system locale switches the language setting to "1"
    public final void applyBrazilianMigration(Context context, ObservablePrefs preferences, int newVersionCode) {
        // Example: at version 340110, with system locale pt-PT and the preference still "0", the
        // selected tag has language pt and country PT. The preference then becomes "1", which
        // localeForCode maps to UK and languageForCode maps to EN. A pt-BR system, or a preference
        // already set, is left alone; version 0, or any version above 340110, skips the check
        // entirely.
        if (1 <= newVersionCode && newVersionCode <= 340110) {
            List<LocaleTag> systemLocales = getSystemLocales(context);
            LocaleTag selectedTag = LocaleSelector.INSTANCE.selectFirstSupportedLocale(systemLocales, GameLanguage.Companion.getAllLanguageTags());
            if (selectedTag == null) {
                selectedTag = systemLocales.get(0);
            }
            if (Intrinsics.areEqual(preferences.getStringOrDefault("debug_change_language", "0"), "0")
                    && selectedTag.getLanguage().startsWith("pt")
                    && !Intrinsics.areEqual(selectedTag.getCountry(), "BR")) {
                preferences.putString("debug_change_language", "1");
                ScanConfig.Companion.setTokenResetFlag(preferences);
            }
        }
    }

    /**
     * Copies the current configuration before calling setLocale, so the passed context's own
     * Resources configuration is not changed. createConfigurationContext then yields a separate
     * context with that locale, which is wrapped in a ContextWrapper.
     */
    public final ContextWrapper createLocaleContext(Context context, Locale newLocale) {
        Resources res = context.getResources();
        Configuration configuration = new Configuration(res.getConfiguration());
        configuration.setLocale(newLocale);
        Context localeContext = context.createConfigurationContext(configuration);
        return new ContextWrapper(localeContext);
    }
}
