/*
 * Persists a DeviceInfo record as JSON under the single preference key "prefs_device_info" and
 * uses it to notice when the app runs on different hardware or OS than before. checkDeviceConfig
 * reads the stored record through loadDeviceInfo and compares it with the current one via
 * isSameDevice. On first run it only stores the current record. On a mismatch or an unreadable
 * stored value it resets the scan configuration and overwrites the record. The store is a
 * stateless singleton; the preferences passed in hold all state.
 */
package app.core;

import app.device.DeviceInfo;

import app.prefs.Preferences;

import app.util.AppLog;
import app.util.DeviceInfoSerializer;

import com.evnorix.calcy.image.analysis.ScanConfig;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class DeviceInfoStore {
    public static final DeviceInfoStore INSTANCE = new DeviceInfoStore();

    private static final String TAG = Reflection.getOrCreateKotlinClass(DeviceInfoStore.class).getSimpleName();

    private DeviceInfoStore() {
    }

    /**
     * Returns null both when nothing is stored and when parsing throws, so callers cannot tell the
     * two cases apart. A parse failure is logged with the raw JSON and its stack trace, not
     * rethrown.
     */
    private DeviceInfo loadDeviceInfo(Preferences prefs, String key) {
        final String jsonString = prefs.getStringOrNull(key);
        if (jsonString == null) {
            return null;
        }
        // Starts as null so that a failed parse falls through to the final return as null.
        DeviceInfo result = null;
        try {
            final DeviceInfoSerializer mapper = DeviceInfoSerializer.INSTANCE;
            result = mapper.fromJson(jsonString);
        } catch (Exception e) {
            AppLog.INSTANCE.logDebugNow(TAG, "Error parsing device info from " + jsonString);
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Writes unconditionally and replaces whatever JSON was stored under the key.
     */
    private void saveDeviceInfo(Preferences prefs, String key, DeviceInfo deviceInfo) {
        final DeviceInfoSerializer mapper = DeviceInfoSerializer.INSTANCE;
        final String json = mapper.toJson(deviceInfo);
        prefs.putString(key, json);
    }

    /**
     * Reads the same key that checkDeviceConfig writes, so it yields null until that method has
     * stored a record, or when the stored JSON cannot be parsed.
     */
    public final DeviceInfo getDeviceInfo(Preferences prefs) {
        Intrinsics.checkNotNullParameter(prefs, "preferences");
        return loadDeviceInfo(prefs, "prefs_device_info");
    }

    /** Check if two devices are the same or not. */
    public final boolean isSameDevice(DeviceInfo device, DeviceInfo other) {
        // Compares seven properties field by field, and any single difference counts as a
        // different device; for example, the same model with another OS version returns false.
        // Intrinsics.areEqual treats two nulls as equal, while OS version and the tablet flag are
        // compared with ==.
        Intrinsics.checkNotNullParameter(device, "<this>");
        Intrinsics.checkNotNullParameter(other, "other");
        return Intrinsics.areEqual(device.getManufacturer(), other.getManufacturer())
                && Intrinsics.areEqual(device.getModel(), other.getModel())
                && Intrinsics.areEqual(device.getDevice(), other.getDevice())
                && Intrinsics.areEqual(device.getOsName(), other.getOsName())
                && device.getOsVersion() == other.getOsVersion()
                && Intrinsics.areEqual(device.getDisplaySize(), other.getDisplaySize())
                && device.isTablet() == other.isTablet();
    }

    /** Check and eventually reset scan config if device changed. */
    public final void checkDeviceConfig(
            Preferences preferences,
            DeviceInfo deviceInfo,
            ScanConfig scanConfiguration)
    {
        Intrinsics.checkNotNullParameter(preferences, "preferences");
        Intrinsics.checkNotNullParameter(deviceInfo, "deviceInfo");
        Intrinsics.checkNotNullParameter(scanConfiguration, "scanConfiguration");

        // compare device configuration
        final String key = "prefs_device_info";
        if (preferences.contains(key)) {
            final DeviceInfo storedDeviceInfo = loadDeviceInfo(preferences, key);
            AppLog.INSTANCE.logVerbose(TAG, "Stored device configuration: " + storedDeviceInfo);
            AppLog.INSTANCE.logVerbose(TAG, "Actual device configuration: " + deviceInfo);
            // A stored value that fails to parse comes back null and is handled like a changed
            // device, so a corrupt entry also triggers a reset and is replaced.
            if (storedDeviceInfo == null || !isSameDevice(storedDeviceInfo, deviceInfo)) {
                AppLog.INSTANCE.logErrorNow(TAG, "Device configurations changed. Resetting scan config!");
                // The reset runs before the save; if the reset throws, the old record stays and
                // the comparison fails again on the next call.
                scanConfiguration.resetCompleteConfig();
                saveDeviceInfo(preferences, key, deviceInfo);
            }
        } else {
            AppLog.INSTANCE.logVerbose(TAG, "No device configuration stored, yet.");
            // With nothing to compare against, the current device is recorded without touching the
            // scan configuration.
            saveDeviceInfo(preferences, key, deviceInfo);
        }
    }
}
