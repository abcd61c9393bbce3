/*
 * Lists the two supported operating systems, each with a display label; the labels match the OS
 * name strings used by DeviceInfo and DeviceInfoProvider.
 */
package app.device;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum OsType {
    ANDROID("Android"),
    IOS("iOS");

    private final String label;
    private static final EnumEntries<OsType> lookup = EnumEntriesKt.enumEntries(values());

    OsType(String label) {
        this.label = label;
    }

    public final String getLabel() {
        return label;
    }

}
