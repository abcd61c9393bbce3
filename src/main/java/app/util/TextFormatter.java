/*
 * Wraps NFD normalization and String.format: format uses the default locale, formatLog uses
 * Locale.ENGLISH, and both return the pattern as given, after logging, when no params are passed.
 */
package app.util;

import java.text.Normalizer;
import java.util.Arrays;
import java.util.Locale;

public final class TextFormatter {
	public static final TextFormatter INSTANCE = new TextFormatter();
	
	private TextFormatter() {
	}
	
	public final String normalizeNfd(String string) {
		return Normalizer.normalize(string, Normalizer.Form.NFD);
	}
	
	public final String format(String pattern, Object... params) {
		
		// With no params the pattern skips String.format, so "%%" stays two characters; a stack
		// trace is printed to show the caller.
		if ( params.length == 0 ) {
			(new Exception()).printStackTrace();
			AppLog.INSTANCE.logDebugNow("TString", "format called with no params!");
		} else {
			var myFinal = Locale.getDefault();
			pattern = String.format(myFinal, pattern, Arrays.copyOf(params, params.length));
		}
		
		return pattern;
	}
	
	public final String formatLog(String pattern, Object... params) {
		
		if ( params.length == 0 ) {
			AppLog.INSTANCE.logDebugNow("TString", "formatLog called with no params!");
		} else {
			var myFinal = Locale.ENGLISH;
			pattern = String.format(myFinal, pattern, Arrays.copyOf(params, params.length));
		}
		
		return pattern;
	}
}
