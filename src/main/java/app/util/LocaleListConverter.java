/*
 * Converts an Android LocaleList into a List by passing each Locale, in index order, through
 * LocaleConverter.fromJavaLocale.
 */
package app.util;

import android.os.LocaleList;

import java.util.ArrayList;
import java.util.List;

public final class LocaleListConverter {
	public static final LocaleListConverter INSTANCE = new LocaleListConverter();
	
	private static final String TAG = LocaleListConverter.class.getSimpleName();
	
	private LocaleListConverter() {
	}
	
	public final List toLocaleList(LocaleList list) {
		var result = new ArrayList();
		
		int i = 0;
		// Size is read once before the loop; an empty LocaleList yields an empty list.
		for (var size = list.size(); i < size; ++i) {
			var locale = list.get(i);
			
			result.add( LocaleConverter.INSTANCE.fromJavaLocale(locale) );
		}
		
		return result;
	}
}
