/*
 * Formats ints and longs through one NumberFormat for the default locale, created per instance.
 */
package app.util;

import java.text.NumberFormat;

public final class NumberFormatter2 {
	private final NumberFormat formatter = NumberFormat.getInstance();
	
	public final String formatInt(int number) {
		return formatter.format(number);
	}
	
	public final String formatLong(long number) {
		return formatter.format(number);
	}
}
