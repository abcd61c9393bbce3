/*
 * Holds a language and an optional country and converts both ways: Parser.parse splits an
 * identifier, lowercasing the language and uppercasing the country, and toLanguageTag, also used
 * by toString, joins them with '-'. equals and hashCode compare both fields, with a null country
 * counted as absent.
 */
package app.util;

import java.util.Locale;
import java.util.Objects;

import kotlin.text.StringsKt;

public final class LocaleTag {
	public static final Parser Companion = new Parser();
	private static final String TAG = LocaleTag.class.getSimpleName();
	
	private final String language;
	private final String country;
	
	public LocaleTag(String language, String country) {
		this.language = language;
		this.country = country;
	}
	
	
	public final String getLanguage() {
		return language;
	}
	
	public final String getCountry() {
		return country;
	}
	
	
	public final String toLanguageTag() {
		// A null country gives just the language, e.g. "de"; otherwise "de-AT".
		return this.language + (this.country == null ? "" : "-" + this.country);
	}
	
	@Override
	public boolean equals(Object o) {
		if ( this == o ) {
			return true;
		}
		if ( o == null || getClass() != o.getClass() ) {
			return false;
		}
		var other = (LocaleTag) o;
		return Objects.equals(language, other.language) && Objects.equals(country, other.country);
	}
	
	@Override
	public int hashCode() {
		return language.hashCode() * 31 + (country != null ? country.hashCode() : 0);
	}
	
	@Override
	public String toString() {
		return toLanguageTag();
	}
	
	
	public static final class Parser {
		
		private Parser() {
		}
		
		public final LocaleTag parse(String localeIdentifier) {
			// '_' if present, else '-'
			var separator = StringsKt.contains(localeIdentifier, '_', false) ? ((char) 95) : ((char) 45);
			
			// Only the first separator splits: "en_US_POSIX" gives language "en" and country
			// "US_POSIX"; with no separator the whole string becomes the language and country
			// stays null.
			var language = StringsKt.substringBefore(localeIdentifier, separator, localeIdentifier);
			language = language.toLowerCase(Locale.ROOT);
			
			String country = null;
			if ( !StringsKt.contains(localeIdentifier, separator, false) ) {
			} else {
				country = StringsKt.substringAfter(localeIdentifier, separator, localeIdentifier);
				country = country.toUpperCase(Locale.ROOT);
			}
			
			return new LocaleTag(language, country);
		}
	}
}
