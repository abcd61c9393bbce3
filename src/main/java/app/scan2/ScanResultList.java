/*
 * Collects CP values appended by addCp in an untyped list. clear assigns a new empty list instead
 * of emptying the old one, so the list drops its values in one step.
 */
package app.scan2;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ScanResultList {
	public static final ScanResultListCompanion Companion = new ScanResultListCompanion(null);
	private static final String TAG = ScanResultList.class.getSimpleName();

	private List items = new ArrayList();
	public final void clear() {
		this.items = new ArrayList();
	}

	public final void onItemRemoved(int index) {
	}

	/**
	 * Keeps a CP value read from a screen, in reading order.
	 */
	public final void addCp(int cp) {
		this.items.add(cp);
	}

	public static final class ScanResultListCompanion {

		private ScanResultListCompanion() {
		}

		public ScanResultListCompanion(DefaultConstructorMarker marker) {
			this();
		}
	}
}
