/*
 * Immutable holder of three device flags: whether white boxes are allowed everywhere, whether the
 * device counts as a tablet for raids, and whether it is iOS. DeviceScanSettingsFactory fills them
 * from DeviceInfo.
 */
package app.scan2;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class DeviceScanSettings {
	/**
	 * Comes from the foldable-model check in DeviceScanSettingsFactory.
	 */
	private final boolean allowWhiteBoxEverywhere;
	private final boolean isTabletForRaid;
	private final boolean isIos;
	public static final DeviceScanSettingsCompanion Companion;

	public final boolean getAllowWhiteBoxEverywhere() {
		return this.allowWhiteBoxEverywhere;
	}

	public final boolean isIosDevice() {
		return this.isIos;
	}

	/**
	 * Returns the same field as isIosDevice.
	 */
	public final boolean getIos() {
		return this.isIos;
	}

	public final boolean isTabletForRaid() {
		return this.isTabletForRaid;
	}

	public DeviceScanSettings(boolean allowWhiteBoxEverywhere, boolean isTabletForRaid, boolean isIos) {
		super();
		this.allowWhiteBoxEverywhere = allowWhiteBoxEverywhere;
		this.isTabletForRaid = isTabletForRaid;
		this.isIos = isIos;
	}

	static {
		Companion = new DeviceScanSettingsCompanion((DefaultConstructorMarker)null);
	}

	public static final class DeviceScanSettingsCompanion {

		private DeviceScanSettingsCompanion() {
		}

		public DeviceScanSettingsCompanion(DefaultConstructorMarker marker) {
			this();
		}
	}

	@Override
	public String toString() {
		return "DeviceScanSettings(allowWhiteBoxEverywhere=" + allowWhiteBoxEverywhere
				+ ", isTabletForRaid=" + isTabletForRaid + ", isIos= "+isIos +")";
	}
}
