/*
 * Holds a calendar date whose year, month and day may each be unknown, marked by -1, and offers
 * parsing, text forms, comparisons and matching between partial dates. Two text forms can be read
 * back: toString writes year;month;day for parseSemicolon, and formatDate(false) writes
 * year-month-day, the year alone, or a placeholder, each of which parse accepts. Ordering methods
 * treat -1 as an ordinary number, so unknown parts sort before known ones. isCompatibleWith and
 * hasAtLeastFieldsOf treat -1 as a wildcard or a gap.
 */
package app.util.datetime;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.StringsKt;

import app.util.AppLog;

public final class SimpleDate {
    private final int day;
    private final int month;
    private final int year;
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

        /**
         * All three parts are -1, so isUnknown() is true for it.
         */
        public final SimpleDate unknown() {
            return new SimpleDate(-1, -1, -1);
        }

        public final SimpleDate parse(String string) {
            // The placeholder that formatDate(false) writes for a date without a year parses back
            // to an unknown date.
            if (string.equals("\u2003\u2003?\u2003\u2003")) {
                return SimpleDate.Companion.unknown();
            }
            // Text without a dash is a bare year; a non-number gives year -1, so "abc" becomes a
            // fully unknown date.
            if (!StringsKt.contains(string, "-", false)) {
                Integer parsedYear = StringsKt.toIntOrNull(string);
                return new SimpleDate(parsedYear != null ? parsedYear.intValue() : -1);
            }
            // Missing or non-numeric parts become -1. For example, "12-5" gives year 12, month 5
            // and day -1, and "12-x-3" gives month -1 with day 3.
            List<String> split = StringsKt.split(string, new String[]{"-"}, false, 0);
            Integer parsedYear = StringsKt.toIntOrNull(split.get(0));
            int year = parsedYear != null ? parsedYear.intValue() : -1;
            Integer parsedMonth = StringsKt.toIntOrNull(split.size() > 1 ? split.get(1) : "");
            int month = parsedMonth != null ? parsedMonth.intValue() : -1;
            Integer parsedDay = StringsKt.toIntOrNull(split.size() > 2 ? split.get(2) : "");
            return new SimpleDate(year, month, parsedDay != null ? parsedDay.intValue() : -1);
        }

        public final SimpleDate currentYearDate() {
            // Year-only date for the current year.
            return new SimpleDate(today().getYear());
        }

        /**
         * Reads the year;month;day form written by toString. Text without a semicolon, or without
         * exactly three parts, gives an unknown date. A part that is not an int becomes -1 on its
         * own, so "12;x;3" keeps year 12 and day 3.
         */
        public final SimpleDate parseSemicolon(String text) {
            if (!StringsKt.contains(text, ";", false)) {
                AppLog.INSTANCE.logDebug("LocalDate", "Invalid local date format: " + text);
                return unknown();
            }
            List<String> split = StringsKt.split(text, new String[]{";"}, false, 0);
            String[] arr = split.toArray(new String[0]);
            if (arr.length != 3) {
                AppLog.INSTANCE.logDebug("LocalDate", "Invalid local date format: " + text);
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
            } catch (NumberFormatException e) {
                AppLog.INSTANCE.logError("LocalDate", "Could not parse int from " + arr[1]);
                month = -1;
            }
            int day;
            try {
                day = Integer.parseInt(arr[2]);
            } catch (NumberFormatException e) {
                AppLog.INSTANCE.logError("LocalDate", "Could not parse int from " + arr[2]);
                day = -1;
            }
            return new SimpleDate(year, month, day);
        }
    }

    public SimpleDate(int year) {
        this(year, -1, -1);
    }

    public SimpleDate(SimpleDate date) {
        this(date.year, date.month, date.day);
    }

    public final int getYear() {
        return this.year;
    }

    public final int getMonth() {
        return this.month;
    }

    public final int getDay() {
        return this.day;
    }

    public SimpleDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public final String formatYear() {
        int year = this.year;
        if (year == -1) {
            return "?";
        }
        return String.valueOf(year);
    }

    public final String formatMonth() {
        if (this.month == -1) {
            return "?";
        }
        // Pads to two digits, so month 7 prints as 07; -1 prints as ?.
        return StringsKt.padStart(String.valueOf(this.month), 2, '0');
    }

    public final String formatDay() {
        if (this.day == -1) {
            return "?";
        }
        return StringsKt.padStart(String.valueOf(this.day), 2, '0');
    }

    /**
     * With showUnknown, every part is printed and unknown ones show as ?, so year 12 with no month
     * or day gives 12-?-?. Without it, a missing year gives the placeholder, a full date gives
     * year-MM-DD, and a year with a missing month or day gives the year alone.
     */
    public final String formatDate(boolean showUnknown) {
        String result;
        if (showUnknown) {
            result = formatYear() + "-" + formatMonth() + "-" + formatDay();
        } else if (this.year == -1) {
            // Placeholder for a date without a known year
            result = "\u2003\u2003?\u2003\u2003";
        } else if (this.month != -1 && this.day != -1) {
            result = this.year + "-" + StringsKt.padStart(String.valueOf(this.month), 2, '0') + "-" + StringsKt.padStart(String.valueOf(this.day), 2, '0');
        } else {
            result = String.valueOf(this.year);
        }
        return result;
    }

    public final boolean equalsDate(SimpleDate other) {
        return this.year == other.year && this.month == other.month && this.day == other.day;
    }

    public final boolean differsFrom(SimpleDate other) {
        return !equalsDate(other);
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
        // Combines the same three fields that equalsDate compares, so equal dates hash alike.
        return (((this.year * 31) + this.month) * 31) + this.day;
    }

    @Override
    public String toString() {
        // Semicolon form read back by parseSemicolon; unknown parts print as -1.
        return this.year + ";" + this.month + ";" + this.day;
    }

    public final boolean isYearOnly() {
        // True only for a known year with both month and day unknown.
        return (this.year == -1 || this.month != -1 || this.day != -1) ? false : true;
    }

    /**
     * Orders by year then month and ignores the day. Year 12 with month 7 gives 1207, a year-only
     * 12 gives 1200, and an unknown year gives -1 even when the month is known.
     */
    public final int toSortKey() {
        int year = this.year;
        if (year == -1) {
            return -1;
        }
        int month = this.month;
        if (month == -1) {
            return year * 100;
        }
        return (year * 100) + month;
    }

    public final SimpleDate copy() {
        return new SimpleDate(this);
    }

    public final String format(DateStyle format) {
        return DateUtils.INSTANCE.formatLocalDate(this, format);
    }

    /**
     * Partial dates are compatible unless their known parts clash. Years must match when both are
     * known. Month and day are only checked when all four are known; they must then match either
     * as given or swapped, so 3/4 and 4/3 are compatible.
     */
    public final boolean isCompatibleWith(SimpleDate date) {
        if (this.year != -1 && date.year != -1 && this.year != date.year) {
            return false;
        }
        if (this.month != -1 && date.month != -1) {
            if (this.day != -1 && date.day != -1 && ((this.month != date.month || this.day != date.day) && (this.month != date.day || this.day != date.month))) {
                return false;
            }
        }
        return true;
    }

    public final boolean hasAtLeastFieldsOf(SimpleDate date) {
        // True when this date has every part the other one has; a full date covers a year-only
        // one, but not the reverse.
        return (this.year != -1 || date.year == -1) && (this.month != -1 || date.month == -1) && (this.day != -1 || date.day == -1);
    }

    /**
     * A negative year is never on or before. A year-only date counts as on or before any date in
     * its year. Otherwise month, then day decide, so an unknown day (-1) comes before any day of
     * the same month.
     */
    public final boolean isOnOrBefore(int otherYear, int otherMonth, int otherDay) {
        int year = this.year;
        return year >= 0 && (year < otherYear || (year == otherYear && (isYearOnly() || this.month < otherMonth || (this.month == otherMonth && this.day <= otherDay))));
    }

    public final boolean isBetweenInclusive(SimpleDate startDate, SimpleDate endDate) {
        // Includes both ends via equalsDate; isBetween alone excludes them.
        return equalsDate(startDate) || equalsDate(endDate) || isBetween(startDate, endDate);
    }

    public final boolean isBetween(SimpleDate startDate, SimpleDate endDate) {
        // Strictly after the start and strictly before the end.
        return isAfter(startDate) && endDate.isAfter(this);
    }

    public final boolean isAfter(SimpleDate date) {
        // Compares year, then month, then day as plain ints, so an unknown part (-1) counts as
        // earlier than any known one; equal dates are not after each other.
        if (this.year > date.year) {
            return true;
        }
        if (this.year < date.year) {
            return false;
        }
        if (this.month > date.month) {
            return true;
        }
        return this.month < date.month ? false : this.day > date.day;
    }

    public final boolean isUnknown() {
        return this.year == -1 && this.month == -1 && this.day == -1;
    }

    public final boolean isComplete() {
        // Complete means no part is -1; only then does formatLocalDate use the locale format.
        return (this.year == -1 || this.month == -1 || this.day == -1) ? false : true;
    }

    public final boolean isToday() {
        // Compares with a fresh today() on each call, so the result changes with the current date.
        return equalsDate(Companion.today());
    }
}
