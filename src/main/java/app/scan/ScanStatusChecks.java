package app.scan;

import com.evnorix.calcy.image.analysis.MonsterScanResult;
import com.evnorix.calcy.image.analysis.ScanValuesAnalyzer;

import kotlin.jvm.internal.Intrinsics;

public abstract class ScanStatusChecks {

	/**
	 * verifies if all the required stats were successfully detected
	 */
	public static final boolean allStatusesValid(ScanValuesAnalyzer scanValues, MonsterScanResult scanStatus) {
		// verify the things we definitely need.
		Intrinsics.checkNotNullParameter(scanValues, "scanValues");
		Intrinsics.checkNotNullParameter(scanStatus, "scanStatus");
		MonsterScanResult.Companion companion = MonsterScanResult.Companion;
		// Only name, CP, HP and level are checked; other statuses in scanStatus do not affect the
		// result.
		return !companion.isFailed(scanStatus.getNameStatus())
				&& !companion.isFailed(scanStatus.getCpStatus())
				&& !companion.isFailed(scanStatus.getHpStatus())
				&& !companion.isFailed(scanStatus.getLevelStatus());
	}
}
