/*
 * Converts between java.util.Date and Timestamp by copying the millisecond value unchanged in
 * either direction.
 */
package app.util.datetime;

import java.util.Date;

public abstract class DateConversions {
    public static final Timestamp getToTDate(Date date) {
        return new Timestamp(date.getTime());
    }

    public static final Date toLegacyDate(Timestamp timestamp) {
        return new Date(timestamp.getMillis());
    }
}
