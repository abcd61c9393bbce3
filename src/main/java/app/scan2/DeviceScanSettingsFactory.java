/*
 * Builds DeviceScanSettings from a DeviceInfo; callers use the INSTANCE singleton.
 */
package app.scan2;

import app.device.DeviceInfo;
import app.device.FoldableDevices;

import kotlin.jvm.internal.Intrinsics;

/**
 * Defines values for device specific settings
 */
public final class DeviceScanSettingsFactory {

	private DeviceScanSettingsFactory(){
	}

	static {
		DeviceScanSettingsFactory factory = new DeviceScanSettingsFactory();
		INSTANCE = factory;
	}

	/**
	 * allowWhiteBoxEverywhere is true exactly when FoldableDevices reports the model as foldable.
	 * The other two flags copy DeviceInfo's tablet and iOS answers.
	 */
	public final DeviceScanSettings createDeviceScanSettings(DeviceInfo deviceInfo) {
		Intrinsics.checkNotNullParameter(deviceInfo, "deviceInfo");
		return new DeviceScanSettings(
				FoldableDevices.INSTANCE.isFoldable(deviceInfo.getModel()),
				deviceInfo.isTablet(),
				deviceInfo.isIos());
	}

	public static final DeviceScanSettingsFactory INSTANCE;
}
