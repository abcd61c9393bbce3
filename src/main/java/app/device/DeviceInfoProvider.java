/*
 * Builds a DeviceInfo from the Build constants and from the display size that DisplayHelper reads
 * for the given context.
 */
package app.device;

import android.content.Context;
import android.os.Build;

import app.bitmap.pixels.IntPair;

public final class DeviceInfoProvider {
    public static final DeviceInfoProvider INSTANCE = new DeviceInfoProvider();

    public final DeviceInfo collect(final Context context) {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        String device = Build.DEVICE;
        int sdkVersion = Build.VERSION.SDK_INT;
        IntPair displaySize = DisplayHelper.INSTANCE.getDisplaySize(context);
        // The OS name is fixed to "Android" and the tablet flag is always false here, whatever the
        // screen size.
        return new DeviceInfo(manufacturer, model, device, "Android", sdkVersion, displaySize, false);
    }

    private DeviceInfoProvider() {
    }
}
