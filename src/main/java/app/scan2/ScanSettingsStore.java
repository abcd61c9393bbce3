/*
 * Exposes scan preferences as typed getters backed by BooleanPreference and ValidatedIntPreference
 * wrappers over one ObservablePrefs. Each getter passes a KProperty taken from delegatedProperties
 * by position, so indices must match property names. As a ListenerRegistry, the store forwards the
 * Boolean given to the PvP trainer preference's callback to every registered ScanSettingsListener.
 * alwaysActive is a constant and permaRaidScanInitial a construction-time snapshot; neither
 * follows later preference changes.
 */
package app.scan2;

import app.preferences.BooleanPreference;
import app.preferences.ValidatedIntPreference;

import app.prefs.ObservablePrefs;
import app.prefs.Preferences;

import app.prefs.sync.ListenerRegistry;

import kotlin.reflect.KProperty;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;

public final class ScanSettingsStore extends ListenerRegistry {
	private final ObservablePrefs preferences;
	private final BooleanPreference appraisalScanPref;
	private final BooleanPreference captureScanPref;
	private final BooleanPreference scrolledScanPref;
	private final BooleanPreference moveScanPref;
	private final BooleanPreference permaAppraisalPref;
	private final BooleanPreference permaEncounterPref;

	/**
	 * Constant true; no preference backs it.
	 */
	private final boolean alwaysActive;

	private final BooleanPreference permaRaidPref;

	/**
	 * Snapshot of pref_permaScan_activate_raidScan taken in the constructor. Unlike
	 * isPermacaptureRaidScanActive, it does not follow later changes.
	 */
	private final boolean permaRaidScanInitial;

	private final BooleanPreference permaIxdeVanPref;

	private final ValidatedIntPreference scanModePref;
	private final BooleanPreference pvpTrainerPref;

	/**
	 * Index 0 names automaticAppraisalActive; each getter uses the index of its own property in
	 * delegatedProperties.
	 */
	public final boolean isAutomaticAppraisalActive() {
		return ((Boolean)this.appraisalScanPref.getValue(this, delegatedProperties[0])).booleanValue();
	}

	public final boolean isMelbeRoActive() {
		return ((Boolean)this.captureScanPref.getValue(this, delegatedProperties[1])).booleanValue();
	}

	/**
	 * Negates isMoveScanActive, so both read pref_move_scanning with opposite results.
	 */
	public final boolean isScanMovesDisabled() {
		return !this.isMoveScanActive();
	}

	public final boolean isPermacaptureAppraisalActive() {
		return ((Boolean)this.permaAppraisalPref.getValue(this, delegatedProperties[4])).booleanValue();
	}

	public final boolean isPermacaptureMelbeRoActive() {
		return ((Boolean)this.permaEncounterPref.getValue(this, delegatedProperties[5])).booleanValue();
	}

	public final boolean isPermaRaidScanInitiallyActive() {
		return this.permaRaidScanInitial;
	}

	public final boolean isPermacaptureIxdeVanScanActive() {
		return ((Boolean)this.permaIxdeVanPref.getValue(this, delegatedProperties[7])).booleanValue();
	}

	public final boolean isPermacaptureRaidScanActive() {
		return ((Boolean)this.permaRaidPref.getValue(this, delegatedProperties[6])).booleanValue();
	}

	public final boolean isAlwaysActive() {
		return this.alwaysActive;
	}

	public ScanSettingsStore(ObservablePrefs preferences) {
		super();
		Intrinsics.checkNotNullParameter(preferences, "preferences");
		this.preferences = preferences;
		// All of these boolean preferences default to true and get no callback. Only the PvP
		// trainer preference below defaults to false and has a callback.
		this.appraisalScanPref = new BooleanPreference(this.preferences, "pref_activate_appraisal_scan_new", true, (Function1)null, 8, null);
		this.captureScanPref = new BooleanPreference(this.preferences, "pref_activate_capture_scan", true, (Function1)null, 8, null);
		this.scrolledScanPref = new BooleanPreference(this.preferences, "pref_activate_scrolled_scan", true, (Function1)null, 8, null);
		this.moveScanPref = new BooleanPreference(this.preferences, "pref_move_scanning", true, (Function1)null, 8, null);
		this.permaAppraisalPref = new BooleanPreference(this.preferences, "pref_permaScan_activate_appraisal", true, (Function1)null, 8, null);
		this.permaEncounterPref = new BooleanPreference(this.preferences, "pref_permaScan_activate_encounterScan", true, (Function1)null, 8, null);
		this.alwaysActive = true;
		this.permaRaidPref = new BooleanPreference(this.preferences, "pref_permaScan_activate_raidScan", true, (Function1)null, 8, null);
		// Must stay after permaRaidPref is assigned, because the getter reads that field; moving
		// it earlier would throw NullPointerException.
		this.permaRaidScanInitial = this.isPermacaptureRaidScanActive();
		this.permaIxdeVanPref = new BooleanPreference(this.preferences, "pref_permaScan_activate_ixdeVan", true, (Function1)null, 8, null);
		// Default mode 0, with ScanModeValidator accepting only 0 and 1.
		this.scanModePref = new ValidatedIntPreference(this.preferences, "pref_scan_mode", 0, (Function1)ScanModeValidator.instance, false, null, 48, null);
		this.pvpTrainerPref = new BooleanPreference(this.preferences,
				"pref_activate_pvp_fight_scan",
				false,
				(Function1)(new Function1() {
					// Wraps the Boolean in a new PvpScanNotifier and applies it to every
					// registered listener through forEachItem.
					public final void onPvpScanToggled(boolean enabled) {
						ScanSettingsStore.this.forEachItem((Function1)(new PvpScanNotifier(enabled)));
					}

					public Object invoke(Object value) {
						this.onPvpScanToggled(((Boolean)value).booleanValue());
						return Unit.INSTANCE;
					}
				}));
	}

	public final boolean isMoveScanActive() {
		return ((Boolean)this.moveScanPref.getValue(this, delegatedProperties[3])).booleanValue();
	}

	public final boolean isPvpTrainerScanActive() {
		return ((Boolean)this.pvpTrainerPref.getValue(this, delegatedProperties[9])).booleanValue();
	}

	/**
	 * Index 8 is the mutable scanMode reference that setScanMode also writes through.
	 */
	public final int getScanMode() {
		return ((Number)this.scanModePref.getValue(this, delegatedProperties[8])).intValue();
	}

	public final ValidatedIntPreference getScanModePreference() {
		return this.scanModePref;
	}

	public final boolean isScrolledScanActive() {
		return ((Boolean)this.scrolledScanPref.getValue(this, delegatedProperties[2])).booleanValue();
	}

	/**
	 * Writes through index 9, the same reference that isPvpTrainerScanActive reads.
	 */
	public final void setPvpTrainerScanActive(boolean active) {
		this.pvpTrainerPref.setValue(this, delegatedProperties[9], active);
	}

	public final void setScanMode(int mode) {
		this.scanModePref.setValue(this, delegatedProperties[8], mode);
	}

	public static final class ScanSettingsCompanion {

		private ScanSettingsCompanion() {
		}

		/**
		 * Reads the PvP key straight from the given preferences with the same false default,
		 * without building a store.
		 */
		public final boolean readPvpFightScanPref(ObservablePrefs preferences) {
			Intrinsics.checkNotNullParameter(preferences, "preferences");
			return preferences.getBoolean("pref_activate_pvp_fight_scan", false);
		}

		/**
		 * True whenever the key is stored, whatever its value.
		 */
		public final boolean hasScanModePref(ObservablePrefs preferences) {
			Intrinsics.checkNotNullParameter(preferences, "preferences");
			return preferences.contains("pref_scan_mode");
		}

		public ScanSettingsCompanion(DefaultConstructorMarker marker) {
			this();
		}
	}

	public interface ScanSettingsListener {
		void onChanged(boolean enabled);
	}

	public static final ScanSettingsCompanion Companion = new ScanSettingsCompanion((DefaultConstructorMarker)null);
	private static final String TAG = ScanSettingsStore.class.getSimpleName();
	/**
	 * Getters index into this array by position, 0 to 9. Indices 8 and 9 are mutable references
	 * for the two settable properties, and the remaining entries are read-only. Property names
	 * such as melbeRoActive and prefScanMoves are kept as they stand, not as the Java method
	 * names.
	 */
	static final KProperty[]
			delegatedProperties = new KProperty[]{Reflection.property1(new PropertyReference1Impl(ScanSettingsStore.class,
			"automaticAppraisalActive",
			"getAutomaticAppraisalActive()Z",
			0)), Reflection.property1(new PropertyReference1Impl(ScanSettingsStore.class,
			"melbeRoActive", "getMelbeRoActive()Z", 0)), Reflection.property1(new PropertyReference1Impl(ScanSettingsStore.class,
			"scrolledScanActive", "getScrolledScanActive()Z", 0)), Reflection.property1(new PropertyReference1Impl(ScanSettingsStore.class,
			"prefScanMoves", "getPrefScanMoves()Z", 0)), Reflection.property1(new PropertyReference1Impl(ScanSettingsStore.class,
			"permacaptureAppraisalActive", "getPermacaptureAppraisalActive()Z", 0)),
			Reflection.property1(new PropertyReference1Impl(ScanSettingsStore.class, "permacaptureMelbeRoActive", "getPermacaptureMelbeRoActive()Z", 0)),
			Reflection.property1(new PropertyReference1Impl(ScanSettingsStore.class,
			"permacaptureRaidScanActive", "getPermacaptureRaidScanActive()Z", 0)),
			Reflection.property1(new PropertyReference1Impl(ScanSettingsStore.class,
			"permacaptureIxdeVanScanActive", "getPermacaptureIxdeVanScanActive()Z", 0)),
			Reflection.mutableProperty1(new MutablePropertyReference1Impl(ScanSettingsStore.class,
			"scanMode", "getScanMode()I", 0)),
			Reflection.mutableProperty1(new MutablePropertyReference1Impl(ScanSettingsStore.class, "pvpTrainerScanActive", "getPvpTrainerScanActive()Z", 0)),
	};
}
