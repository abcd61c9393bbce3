/*
 * Decides whether a small pixel sample shows the target screen, and reports each distinct
 * appearance only once. precheck gets a verdict and a list of sample colors from ScreenDecider,
 * compares the colors with those from the previous call, and uses needsUpdate to hold back
 * repeats. The instance keeps this state between calls, so it should be fed consecutive frames
 * from one stream.
 */
package app.scan;

import com.evnorix.calcy.image.analysis.ScanConfig;
import com.evnorix.calcy.image.analysis.ScreenDecider;

import app.bitmap.pixels.ColorUtil;
import app.bitmap.pixels.PixelSource;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public abstract class PrecheckAnalyzer {
	public static final class PrecheckCompanion {
		public PrecheckCompanion(DefaultConstructorMarker marker) {
			this();
		}

		private PrecheckCompanion() {
		}
	}

	public static final PrecheckCompanion Companion = new PrecheckCompanion(null);
	private static final String logTag = (String) Reflection.getOrCreateKotlinClass(PrecheckAnalyzer.class).getSimpleName();

	private ScanConfig scanConfig;
	private boolean needsUpdate;
	private List<Integer> lastValues;
	private boolean lastResult;

	public PrecheckAnalyzer(ScanConfig scanConfig) {
		this.scanConfig = scanConfig;
		needsUpdate = true;
	}

	/**
	 * A null first list (no earlier frame) counts as different. Lists of unequal length throw
	 * IllegalArgumentException. Otherwise every pair must pass ColorUtil.isColorSimilar with
	 * tolerance 2.
	 */
	private final boolean sameValueGroups(List<Integer> valueGroups1, List<Integer> valueGroups2) {
		if (valueGroups1 == null) {
			return false;
		}
		if (valueGroups1.size() != valueGroups2.size()) {
			throw new IllegalArgumentException("Failed requirement.".toString());
		}
		int size = valueGroups1.size();
		for (int index = 0; index < size; index++)  {
			int pixel1 = valueGroups1.get(index).intValue();
			int pixel2 = valueGroups2.get(index).intValue();
			if (!ColorUtil.INSTANCE.isColorSimilar(pixel1, pixel2, 2)) {
				return false;
			}
		}
		return true;
	}

	public final Boolean precheck(PixelSource miniBmp) {
		Intrinsics.checkNotNullParameter(miniBmp, "miniBmp");
		ScanConfig scanConfig = this.scanConfig;
		if (scanConfig == null) {
			return null;
		}
		if (!scanConfig.isConfigured()) {
			return null;
		}

		ScreenDecider.PixelColorResult colorResult = ScreenDecider.INSTANCE.analyzeMonsterColors(miniBmp, scanConfig);
		Intrinsics.checkNotNull(colorResult);
		boolean analysisResult = colorResult.isMonsterScreen();
		List <Integer> resultList = colorResult.getPixelColors();
		// Example: frame A matches with no earlier colors, so needsUpdate is true and A returns
		// true. Frame B matches with similar colors, needsUpdate stays false and B returns false.
		// Frame C does not match, or its colors differ, so needsUpdate becomes true and the next
		// matching frame returns true again.
		boolean updatedResult = analysisResult && sameValueGroups(lastValues, resultList);
		if (!updatedResult) {
			needsUpdate = true;
		}
		boolean useResult = analysisResult && needsUpdate;
		// Stored on every call, so the comparison is always with the immediately previous frame.
		lastValues = resultList;
		lastResult = useResult;
		if (useResult) {
			needsUpdate = false;
		}
		return useResult;
	}

	public final boolean isConfigured() {
		ScanConfig scanConfig = this.scanConfig;
		return scanConfig != null && scanConfig.isConfigured();
	}
}
