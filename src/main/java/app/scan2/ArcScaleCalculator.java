/*
 * Maps a screen resolution to numeric scale factors. Known width/height pairs come from hard-coded
 * tables, and any other pair uses a linear formula. getArcScale multiplies the raw value by the
 * server rarity rate, and getArcRadius halves that result. Holds no state and is used through
 * instance.
 */
package app.scan2;

import com.evnorix.calcy.gamestats.serverdata.ArcServerConfig;

import kotlin.jvm.internal.Intrinsics;

public final class ArcScaleCalculator {
	/**
	 * Only exact width-and-height pairs match; an unlisted height breaks out to the formula.
	 * Example for 900x1600: min(8*1600/1280-0.5, 8*900/720-0.5) = min(9.5, 9.5) = 9.5. The formula
	 * also gives 7.5 at 720x1280, matching the table.
	 */
	private final double getRawArcScale(int resW, int resH) {
		switch (resW) {
			case 720: {
				switch (resH) {
					case 1280: return 7.5;
					case 1184: return 7.0;
				}
				break;
			}
			case 450: {
				switch (resH) {
					case 800: return 4.2;
				}
				break;
			}
			case 480: {
				switch (resH) {
					case 800: return 4.5;
				}
				break;
			}
			case 1080: {
				switch (resH) {
					case 1920: return 11.5;
					case 1794: return 11.0;
				}
				break;
			}
			case 1440: {
				switch (resH) {
					case 2560: return 15.5;
					case 2368: return 14.5;
					case 2392: return 14.5;
				}
				break;
			}
			case 1600: {
				switch (resH) {
					case 2560: return 15.5;
				}
				break;
			}
		}
		// default scaling factor for unsupported screen sizes
		return Math.min(8.0 * resH / 1280.0 - 0.5,
				8.0 * resW / 720.0 - 0.5);
	}

	/**
	 * The raw scale is multiplied by the server rarity rate ("rr"), so the server config changes every arc
	 * size.
	 */
	public final double getArcScale(int resW, int resH, ArcServerConfig arcServerConfig) {
		Intrinsics.checkNotNullParameter(arcServerConfig, "arcServerConfig");
		return this.getRawArcScale(resW, resH) * arcServerConfig.getRarityRate();
	}

	/**
	 * Returns 1.0 only for 720x1280 and 720x1184. Any other height at width 720 falls out of the
	 * inner switch to 0.0, as does every other width.
	 */
	public final double getWideScreenFactor(int resW, int resH) {
		switch (resW) {
			case 720: {
				switch (resH) {
					case 1280: return 1.0;
					case 1184: return 1.0;
				}
			}
		}
		return 0.0;
	}

	public final double getArcRadius(int resW, int resH, ArcServerConfig arcServerConfig) {
		Intrinsics.checkNotNullParameter(arcServerConfig, "arcServerConfig");
		return this.getArcScale(resW, resH, arcServerConfig) / 2;
	}

	/**
	 * Same lookup pattern with its own table. 1440x2368 has an arc entry but no padding entry, so
	 * it gets min(2*2368/1280+1.5, 2*1440/720+1.5) = min(5.2, 5.5) = 5.2.
	 */
	public final double getPaddingScale(int resW, int resH) {
		switch (resW) {
			case 720: {
				switch (resH) {
					case 1280: return 3.5;
					case 1184: return 3.0;
				}
				break;
			}
			case 450: {
				switch (resH) {
					case 800: return 2.0;
				}
				break;
			}
			case 480: {
				switch (resH) {
					case 800: return 2.5;
				}
				break;
			}
			case 1080: {
				switch (resH) {
					case 1920: return 4.5;
					case 1794: return 4.0;
				}
				break;
			}
			case 1440: {
				switch (resH) {
					case 2560: return 5.5;
					case 2392: return 5.0;
				}
				break;
			}
			case 1600: {
				switch (resH) {
					case 2560:return 5.0;
				}
				break;
			}
		}

		// default scaling factor for unsupported screen sizes
		return Math.min(2.0 * resH / 1280.0 + 1.5,
				2.0 * resW / 720.0 + 1.5);
	}

	private ArcScaleCalculator(){}
	static {
		ArcScaleCalculator calculator = new ArcScaleCalculator();
		instance = calculator;
	}

	public static final ArcScaleCalculator instance;
}
