/*
 * Checks that a scan result holds the values every later step needs;
 * MonsterScanResult.Companion.isUnset decides what counts as missing.
 */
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
		MonsterScanResult.MonsterScanResultCompanion companion = MonsterScanResult.Companion;
		// All four values, monster id, CP, HP and level, must be set; any one that is unset makes
		// the result false. scanValues is null-checked but not otherwise read.
		return !companion.isUnset(scanStatus.getMonsterId())
				&& !companion.isUnset(scanStatus.getCp())
				&& !companion.isUnset(scanStatus.getHp())
				&& !companion.isUnset(scanStatus.getLevel());
	}
}
