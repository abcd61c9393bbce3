/*
 * Matches by language only: the supported tags are reduced to their language codes, then the
 * device preferences are scanned in order and the first hit is returned whole, country included,
 * or null when none match.
 */
package app.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the first preferred device locale whose language is among the supported locales.
 */
public final class LocaleSelector {
	public static final LocaleSelector INSTANCE = new LocaleSelector();
	private static final String TAG = LocaleSelector.class.getSimpleName();
	
	private LocaleSelector() {
	}
	
	public final LocaleTag selectFirstSupportedLocale(List<LocaleTag> preferredDeviceLocales, List<LocaleTag> supportedLocales) {
		if (AppLog.INSTANCE.shouldLog()) {
			AppLog.INSTANCE.logVerbose(TAG, "getFirstSupportedLocaleByLanguage preferred=[" + preferredDeviceLocales + "]");
		}
		// Countries are dropped here, so en-US and en-GB both contribute "en".
		List<String> supportedLanguages = new ArrayList<>(supportedLocales.size());
		for (LocaleTag locale : supportedLocales) {
			supportedLanguages.add(locale.getLanguage());
		}
		
		LocaleTag matchedOnlySupportedLanguage = null;
		for (LocaleTag locale : preferredDeviceLocales) {
			if (supportedLanguages.contains(locale.getLanguage())) {
				// Returns the device tag, not the supported one: with fr-CA preferred and only
				// fr-FR supported, the result is fr-CA.
				matchedOnlySupportedLanguage = locale;
				break;
			}
		}
		
		if (AppLog.INSTANCE.shouldLog()) {
			AppLog.INSTANCE.logVerbose(TAG, "getFirstSupportedLocaleByLanguage result=[" + matchedOnlySupportedLanguage + "]");
		}
		
		return matchedOnlySupportedLanguage;
	}
	
}
