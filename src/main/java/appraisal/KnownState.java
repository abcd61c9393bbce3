/*
 * Three-valued known/true/false state with integer codes 0 to 2. fromValue maps 1 and 2 and turns
 * every other code into UNKNOWN. AppraisalValues reads the scan's CP state in this form.
 */
package appraisal;

public enum KnownState {
    UNKNOWN(0), True(1), False(2);

    private final int value;

    KnownState(int value) {
        this.value = value;
    }

    public boolean isKnown() {
        return this != KnownState.UNKNOWN;
    }

    public int getValue() {
        return value;
    }

    public static final class Factory {

        private Factory() {
        }

        public KnownState fromValue(int value) {
            switch (value) {
                case 1:
                    return KnownState.True;
                case 2:
                    return KnownState.False;
                default:
                    return KnownState.UNKNOWN;
            }
        }
    }

    public static final Factory Companion = new Factory();
}
