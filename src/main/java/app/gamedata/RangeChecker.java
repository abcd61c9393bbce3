/*
 * Singleton check: a mode is supported only when it equals 1, 2 or 3.
 */
package app.gamedata;

public final class RangeChecker {

    public static final RangeChecker INSTANCE = new RangeChecker();

    private RangeChecker() {

    }

    public final boolean isSupportedMode(int iMode)
    {
        return (iMode == 1
                || iMode == 2
                || iMode == 3);
    }

}
