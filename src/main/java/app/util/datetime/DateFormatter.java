/*
 * Formats and parses Timestamps through a single java.text.DateFormat chosen at construction,
 * either from DateStyle levels in the default locale or from an explicit pattern. Timestamps pass
 * through DateConversions to java.util.Date and back.
 */
package app.util.datetime;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Reflection;

import app.util.AppLog;

public final class DateFormatter {

    public static final DateFormatterCompanion Companion = new DateFormatterCompanion(null);

    private static final String TAG = Reflection.getOrCreateKotlinClass(DateFormatter.class).getSimpleName();

    private final DateFormat dateFormat;

    public static final class DateFormatterCompanion {
        private DateFormatterCompanion() {
        }

        public DateFormatterCompanion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Builds a new SimpleDateFormat with the default locale on every call, so nothing is
         * shared between calls.
         */
        public final String formatWithPattern(String pattern, Timestamp date) {
            Locale locale = Locale.getDefault();
            DateFormat dateFormat = new SimpleDateFormat(pattern, locale);
            return dateFormat.format(DateConversions.toLegacyDate(date));
        }
    }

    /**
     * Picks date-only, time-only or combined formatting, where None on one side leaves that part
     * out. For example, (Medium, None) uses getDateInstance with the medium style. None on both
     * sides throws IllegalArgumentException.
     */
    public DateFormatter(DateStyle dateStyle, DateStyle timeStyle) {
        DateFormat instance;
        DateStyle none = DateStyle.None;
        if (dateStyle == none || timeStyle == none) {
            if (dateStyle != none) {
                instance = DateFormat.getDateInstance(DateStyleMapper.toJavaStyle(dateStyle), Locale.getDefault());
            } else if (timeStyle != none) {
                instance = DateFormat.getTimeInstance(DateStyleMapper.toJavaStyle(timeStyle), Locale.getDefault());
            } else {
                throw new IllegalArgumentException("At least one style must not be 'None'");
            }
        } else {
            instance = DateFormat.getDateTimeInstance(DateStyleMapper.toJavaStyle(dateStyle), DateStyleMapper.toJavaStyle(timeStyle), Locale.getDefault());
        }
        this.dateFormat = instance;
    }

    public DateFormatter(String pattern) {
        // The single-argument SimpleDateFormat constructor uses the default locale.
        this.dateFormat = new SimpleDateFormat(pattern);
    }

    public final String format(Timestamp date) {
        return this.dateFormat.format(DateConversions.toLegacyDate(date));
    }

    /**
     * Returns null instead of throwing when the text does not parse; the input and the exception
     * are logged at debug level.
     */
    public final Timestamp parse(String string) {
        try {
            Date parsed = this.dateFormat.parse(string);
            if (parsed == null) {
                return null;
            }
            return DateConversions.getToTDate(parsed);
        } catch (Exception ex) {
            AppLog.INSTANCE.logDebug(TAG, "Exception parsing date from '" + string + "': " + ex);
            return null;
        }
    }
}
