package app.util;

/**
 * Orders booleans the way Boolean.compareTo does: false before true.
 */
public final class NumberOrdering {
    public static final NumberOrdering INSTANCE = new NumberOrdering();

    private NumberOrdering() {
    }

    public static int compare(boolean a, boolean b) {
        return Boolean.compare(a, b);
    }
}
