/*
 * Maps between the app's LocaleTag and java.util.Locale using language and country only.
 */
package app.util;

import java.util.Locale;

/**
 * Converts between LocaleTag and java.util.Locale.
 */
public final class LocaleConverter {
    public static final LocaleConverter INSTANCE = new LocaleConverter();

    public final Locale toJavaLocale(LocaleTag tag) {
        String country;
        // A null country becomes an empty string, which Locale treats as no country.
        return new Locale(tag.getLanguage(), (country = tag.getCountry()) == null ? "" : country);
    }

    public final LocaleTag fromJavaLocale(Locale locale) {
        // Goes through the BCP 47 tag text that LocaleTag.parse reads.
        return LocaleTag.Companion.parse(locale.toLanguageTag());
    }

    private LocaleConverter() {}
}
