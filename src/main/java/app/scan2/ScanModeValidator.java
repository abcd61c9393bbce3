/*
 * Validator for pref_scan_mode that accepts only 0 and 1. invoke unboxes a Number, so a non-Number
 * argument throws ClassCastException. ScanSettingsStore passes the shared instance to
 * ValidatedIntPreference.
 */
package app.scan2;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

final class ScanModeValidator extends Lambda implements Function1 {
	private boolean isValidScanMode(int mode) {
		return mode==0||mode==1;
	}

	public Object invoke(Object mode) {
		return this.isValidScanMode(((Number)mode).intValue())?Boolean.TRUE:Boolean.FALSE;
	}

	private ScanModeValidator(){
		super(1);
	}

	static {
		instance = new ScanModeValidator();
	}

	public static final ScanModeValidator instance;
}
