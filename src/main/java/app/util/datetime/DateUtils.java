/*
 * Date helpers built on java.util.Calendar and DateFormat in the default locale and time zone.
 * They give the current date as a SimpleDate and the current hour, and format a SimpleDate in a
 * locale style, falling back to its plain text when any part is unknown.
 */
package app.util.datetime;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

public final class DateUtils {

    public static final DateUtils INSTANCE = new DateUtils();

    public final SimpleDate today() {
        Calendar calendar = Calendar.getInstance();
        // Calendar's month field is zero-based, so one is added to give 1 to 12.
        return new SimpleDate(calendar.get(1), calendar.get(2) + 1, calendar.get(5));
    }

    public final int currentHour() {
        return Calendar.getInstance().get(11);
    }

    private DateUtils() {
    }

    public final String formatLocalDate(SimpleDate localDate, DateStyle format) {
        // Incomplete dates skip the locale format and return formatDate(false); a year-only date,
        // for example, gives just the year.
        if (!localDate.isComplete()) {
            return localDate.formatDate(false);
        }
        // The deprecated Date constructor takes years since 1900 and a zero-based month, hence the
        // two offsets.
        String formatted = DateFormat.getDateInstance(DateStyleMapper.toJavaStyle(format)).format(new Date(localDate.getYear() - 1900, localDate.getMonth() - 1, localDate.getDay()));
        // Strip leading and trailing characters up to and including the space
        int startIndex = 0;
        int endIndex = formatted.length() - 1;
        boolean startFound = false;
        // Trims both ends. startIndex first moves forward past characters at or below the space
        // character, then endIndex moves back over such characters. The loop ends at the first
        // other character from the end, or when the indices cross.
        while (startIndex <= endIndex) {
            int index = !startFound ? startIndex : endIndex;
            boolean match = formatted.charAt(index) <= ' ';
            if (!startFound) {
                if (!match) {
                    startFound = true;
                } else {
                    startIndex++;
                }
            } else if (!match) {
                break;
            } else {
                endIndex--;
            }
        }
        return formatted.subSequence(startIndex, endIndex + 1).toString();
    }
}
