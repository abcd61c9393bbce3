/*
 * Immutable record of the device's maker, model, device name, OS name and version, display size
 * and tablet flag, filled once at construction and exposed through getters. isIos compares the OS
 * name to an exact string, and toString prints every field.
 */
package app.device;

import app.bitmap.pixels.IntPair;

import kotlin.jvm.internal.Intrinsics;

public final class DeviceInfo {
    private final String manufacturer;
    private final String model;
    private final String device;
    private final String osName;
    /**
     * When built by DeviceInfoProvider this holds the SDK level, not a marketing version number.
     */
    private final int osVersion;
    private final IntPair displaySize;
    private final boolean tablet;

    public DeviceInfo(final String manufacturer, final String model, final String device, final String osName, final int osVersion, final IntPair displaySize, final boolean tablet) {
        this.manufacturer = manufacturer;
        this.model = model;
        this.device = device;
        this.osName = osName;
        this.osVersion = osVersion;
        this.displaySize = displaySize;
        this.tablet = tablet;
    }

    public final String getModel() {
        return this.model;
    }

    public final String getDevice() {
        return this.device;
    }

    public final String getOsName() {
        return this.osName;
    }

    public final int getOsVersion() {
        return this.osVersion;
    }

    public final IntPair getDisplaySize() {
        return this.displaySize;
    }

    public final boolean isTablet() {
        return this.tablet;
    }

    public final String getManufacturer() {
        return this.manufacturer;
    }

    /**
     * Case-sensitive exact match, so an OS name of "ios" or null gives false.
     */
    public final boolean isIos() {
        return Intrinsics.areEqual(this.osName, "iOS");
    }

    @Override
    public String toString() {
        String manufacturer = this.manufacturer;
        String model = this.model;
        String device = this.device;
        String osName = this.osName;
        int osVersion = this.osVersion;
        IntPair displaySize = this.displaySize;
        boolean tablet = this.tablet;
        // The display size is printed under the label screenSize, and only the string fields are
        // quoted.
        return "DeviceInfo(manufacturer='" + manufacturer + "', model='" + model + "', device='" + device + "', osName='" + osName + "', osVersion=" + osVersion + ", screenSize=" + displaySize + ", isTablet=" + tablet + ")";
    }
}
