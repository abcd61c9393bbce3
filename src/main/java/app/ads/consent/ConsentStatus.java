/*
 * Defines four consent states, each carrying an int code from -1 to 2 in declaration order.
 * ENTRIES and the empty Companion add no behaviour of their own.
 */
package app.ads.consent;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

public enum ConsentStatus {
    UNKNOWN(-1),
    NON_PERSONALIZED(0),
    PERSONALIZED(1),
    NOT_EEA(2);

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
    public static final Companion Companion = new Companion(null);
    private final int value;

    ConsentStatus(int value) {
        this.value = value;
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }
    }

}
