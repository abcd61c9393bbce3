/*
 * Yes/no/unknown state whose codes start at -1, unlike the 0-based KnownState and ThreeState, so
 * YES is 0 and NO is 1. fromValue maps 0 and 1 and returns UNKNOWN for any other code, -1
 * included.
 */
package appraisal;

public enum YesNoState {
    UNKNOWN(-1), YES(0), NO(1);

    private final int value;

    YesNoState(int value) {
        this.value = value;
    }

    public boolean isUnknown() {
        return !this.isKnown();
    }

    public boolean isKnown() {
        return this != YesNoState.UNKNOWN;
    }

    public int getValue() {
        return value;
    }

    public static final class Factory {

        private Factory() {
        }

        public final YesNoState fromValue(int value) {
            switch (value) {
                case 0:
                    return YesNoState.YES;
                case 1:
                    return YesNoState.NO;
                default:
                    return YesNoState.UNKNOWN;
            }
        }
    }

    public static final Factory Companion = new Factory();
}
