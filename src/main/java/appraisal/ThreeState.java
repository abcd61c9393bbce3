/*
 * Three-valued state with codes 0 for UNKNOWN, 1 for True and 2 for False, like KnownState but
 * with isTrue and a conversion from boolean. fromValue turns any other code into UNKNOWN, while
 * fromBoolean never yields UNKNOWN.
 */
package appraisal;

public enum ThreeState {
    UNKNOWN(0), True(1), False(2);

    private final int value;

    ThreeState(int value) {
        this.value = value;
    }

    public boolean isUnknown() {
        return this == ThreeState.UNKNOWN;
    }

    public boolean isKnown() {
        return this != ThreeState.UNKNOWN;
    }

    public int getValue() {
        return value;
    }

    public boolean isTrue() {
        // False and UNKNOWN both give false here.
        return this == ThreeState.True;
    }

    public static final class Factory {

        private Factory() {
        }

        public final ThreeState fromValue(int value) {
            switch (value) {
                case 1:
                    return ThreeState.True;
                case 2:
                    return ThreeState.False;
                default:
                    return ThreeState.UNKNOWN;
            }
        }

        public final ThreeState fromBoolean(boolean bool) {
            return bool ? ThreeState.True : ThreeState.False;
        }
    }

    public static final Factory Companion = new Factory();
}
