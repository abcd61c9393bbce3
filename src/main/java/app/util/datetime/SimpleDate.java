package app.util.datetime;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.StringsKt;

import app.util.AppLog;

/**
 * Date whose year, month and day may each be unknown, marked by -1. The month counts from 1, as
 * today() produces.
 */
public final class SimpleDate {
    private final int day;
    private final int m;
    private final int y;
    public static final SimpleDateCompanion Companion = new SimpleDateCompanion(null);

    public static final class SimpleDateCompanion {
        private SimpleDateCompanion() {
        }

        public SimpleDateCompanion(DefaultConstructorMarker marker) {
            this();
        }

        public final SimpleDate today() {
            return DateUtils.INSTANCE.today();
        }

        public final int currentHour() {
            return DateUtils.INSTANCE.currentHour();
        }

        public final SimpleDate unknown() {
            return new SimpleDate(-1, -1, -1);
        }

        public final SimpleDate parse(String string) {
            // This is the exact text formatDate(false) gives for an unknown year, so that output
            // parses back to unknown().
            if (string.equals("\u2003\u2003?\u2003\u2003")) {
                return SimpleDate.Companion.unknown();
            }
            // Text without a dash is read as a year only. Text that is not a number gives an
            // unknown year.
            if (!StringsKt.contains(string, "-", false)) {
                Integer parsedYear = StringsKt.toIntOrNull(string);
                return new SimpleDate(parsedYear != null ? parsedYear.intValue() : -1);
            }
            // Expects "year-month-day". Each part that is not a number becomes -1, e.g. "Y-?-?"
            // keeps only the year.
            List<String> split = StringsKt.split(string, new String[]{"-"}, false, 0);
            Integer parsedYear = StringsKt.toIntOrNull(split.get(0));
            int year = parsedYear != null ? parsedYear.intValue() : -1;
            Integer parsedMonth = StringsKt.toIntOrNull(split.size() > 1 ? split.get(1) : "");
            int month = parsedMonth != null ? parsedMonth.intValue() : -1;
            Integer parsedDay = StringsKt.toIntOrNull(split.size() > 2 ? split.get(2) : "");
            return new SimpleDate(year, month, parsedDay != null ? parsedDay.intValue() : -1);
        }

        public final SimpleDate currentYearDate() {
            return new SimpleDate(today().getYear());
        }

        /**
         * Reads the "y;m;d" form that toString() writes, so toString() output round-trips,
         * including -1 fields. Without exactly three parts the result is unknown().
         */
        public final SimpleDate parseSemicolon(String s) {
            if (!StringsKt.contains(s, ";", false)) {
                AppLog.INSTANCE.logDebug("LocalDate", "Invalid local date format: " + s);
                return unknown();
            }
            List<String> split = StringsKt.split(s, new String[]{";"}, false, 0);
            String[] arr = split.toArray(new String[0]);
            if (arr.length != 3) {
                AppLog.INSTANCE.logDebug("LocalDate", "Invalid local date format: " + s);
                return unknown();
            }
            int year;
            try {
                year = Integer.parseInt(arr[0]);
            } catch (NumberFormatException e) {
                AppLog.INSTANCE.logError("LocalDate", "Could not parse int from " + arr[0]);
                year = -1;
            }
            int month;
            try {
                month = Integer.parseInt(arr[1]);
            } catch (NumberFormatException e2) {
                AppLog.INSTANCE.logError("LocalDate", "Could not parse int from " + arr[1]);
                month = -1;
            }
            int day;
            try {
                day = Integer.parseInt(arr[2]);
            } catch (NumberFormatException e3) {
                AppLog.INSTANCE.logError("LocalDate", "Could not parse int from " + arr[2]);
                day = -1;
            }
            return new SimpleDate(year, month, day);
        }
    }

    public SimpleDate(int y) {
        this(y, -1, -1);
    }

    public SimpleDate(SimpleDate date) {
        this(date.y, date.m, date.day);
    }

    public final int getYear() {
        return this.y;
    }

    public final int getMonth() {
        return this.m;
    }

    public final int getDay() {
        return this.day;
    }

    public SimpleDate(int y, int m, int day) {
        this.y = y;
        this.m = m;
        this.day = day;
    }

    public final String formatYear() {
        int i = this.y;
        if (i == -1) {
            return "?";
        }
        return String.valueOf(i);
    }

    public final String formatMonth() {
        if (this.m == -1) {
            return "?";
        }
        return StringsKt.padStart(String.valueOf(this.m), 2, '0');
    }

    public final String formatDay() {
        if (this.day == -1) {
            return "?";
        }
        return StringsKt.padStart(String.valueOf(this.day), 2, '0');
    }

    /**
     * showUnknown writes every part, with "?" for missing ones. Otherwise a known year with a
     * missing month or day prints as the year alone, and the month and day are zero-padded to two
     * digits.
     */
    public final String formatDate(boolean showUnknown) {
        String result;
        if (showUnknown) {
            result = formatYear() + "-" + formatMonth() + "-" + formatDay();
        } else if (this.y == -1) {
            // Placeholder for a date without a known year
            result = "\u2003\u2003?\u2003\u2003";
        } else if (this.m != -1 && this.day != -1) {
            result = this.y + "-" + StringsKt.padStart(String.valueOf(this.m), 2, '0') + "-" + StringsKt.padStart(String.valueOf(this.day), 2, '0');
        } else {
            result = String.valueOf(this.y);
        }
        return result;
    }

    public final boolean equalsDate(SimpleDate d) {
        return this.y == d.y && this.m == d.m && this.day == d.day;
    }

    public final boolean differsFrom(SimpleDate d) {
        return !equalsDate(d);
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof SimpleDate) {
            return equalsDate((SimpleDate) other);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equalsDate(), so equal dates hash alike.
        return (((this.y * 31) + this.m) * 31) + this.day;
    }

    @Override
    public String toString() {
        return this.y + ";" + this.m + ";" + this.day;
    }

    public final boolean isYearOnly() {
        return (this.y == -1 || this.m != -1 || this.day != -1) ? false : true;
    }

    /**
     * Month-level key: year*100 + month, e.g. year 5 and month 7 give 507. A year without a month
     * gives year*100, which sorts before every month of that year. An unknown year gives -1. The
     * day is ignored.
     */
    public final int toSortKey() {
        int i = this.y;
        if (i == -1) {
            return -1;
        }
        int i2 = this.m;
        if (i2 == -1) {
            return i * 100;
        }
        return (i * 100) + i2;
    }

    public final SimpleDate copy() {
        return new SimpleDate(this);
    }

    public final String format(DateStyle format) {
        return DateUtils.INSTANCE.formatLocalDate(this, format);
    }

    /**
     * Fields unknown on either side never conflict. Day and month are also accepted swapped, so
     * 3/4 matches 4/3. The day is checked only when both months are known.
     */
    public final boolean isCompatibleWith(SimpleDate date) {
        if (this.y != -1 && date.y != -1 && this.y != date.y) {
            return false;
        }
        if (this.m != -1 && date.m != -1) {
            if (this.day != -1 && date.day != -1 && ((this.m != date.m || this.day != date.day) && (this.m != date.day || this.day != date.m))) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when every field known in date is also known here.
     */
    public final boolean hasAtLeastFieldsOf(SimpleDate date) {
        return (this.y != -1 || date.y == -1) && (this.m != -1 || date.m == -1) && (this.day != -1 || date.day == -1);
    }

    public final boolean isOnOrBefore(int otherYear, int otherMonth, int otherDay) {
        int i = this.y;
        // A negative year is never on or before anything. A year-only date counts as on or before
        // any date in the same year.
        return i >= 0 && (i < otherYear || (i == otherYear && (isYearOnly() || this.m < otherMonth || (this.m == otherMonth && this.day <= otherDay))));
    }

    public final boolean isBetweenInclusive(SimpleDate startDate, SimpleDate endDate) {
        return equalsDate(startDate) || equalsDate(endDate) || isBetween(startDate, endDate);
    }

    /**
     * Exclusive at both ends. isBetweenInclusive adds the endpoints.
     */
    public final boolean isBetween(SimpleDate startDate, SimpleDate endDate) {
        return isAfter(startDate) && endDate.isAfter(this);
    }

    /**
     * Compares field by field. An unknown -1 field ranks below any known value.
     */
    public final boolean isAfter(SimpleDate date) {
        if (this.y > date.y) {
            return true;
        }
        if (this.y < date.y) {
            return false;
        }
        if (this.m > date.m) {
            return true;
        }
        return this.m < date.m ? false : this.day > date.day;
    }

    public final boolean isUnknown() {
        return this.y == -1 && this.m == -1 && this.day == -1;
    }

    public final boolean isComplete() {
        return (this.y == -1 || this.m == -1 || this.day == -1) ? false : true;
    }

    public final boolean isToday() {
        // Compares against the calendar date in the default time zone.
        return equalsDate(Companion.today());
    }
}
