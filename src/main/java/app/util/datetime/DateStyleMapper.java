/*
 * Maps DateStyle to the int style codes that the java.text.DateFormat factories take, Full through
 * Short. None has no such code and throws IllegalArgumentException, so callers must filter it out
 * first.
 */
package app.util.datetime;

import kotlin.NoWhenBranchMatchedException;

public abstract class DateStyleMapper {

    public static final int toJavaStyle(DateStyle style) {
        switch (style) {
            case Full:
                return 0;
            case Long:
                return 1;
            case Medium:
                return 2;
            case Short:
                return 3;
            case None:
                throw new IllegalArgumentException("Style == None is not supported on Android! Most likely some TDateFormat implementation went wrong");
            default:
                throw new NoWhenBranchMatchedException();
        }
    }
}
