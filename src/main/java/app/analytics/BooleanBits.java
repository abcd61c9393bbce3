/*
 * Maps a boolean to the one-character form value "1" for true and "0" for false.
 */
package app.analytics;

public abstract class BooleanBits {
    public static final String toBit(boolean value) {
        return toBitString(value);
    }

    private static final String toBitString(boolean value) {
        return value ? "1" : "0";
    }
}
