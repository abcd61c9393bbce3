/*
 * Holds the PvP settings in memory, keeps them in sync with their preference keys, and pushes them
 * into GameStats as one FixedGameStatsPreferences snapshot. The companion reads each setting with
 * its default and loads or stores the per-monster league config as Base64 text. The manager starts
 * from a snapshot passed to its constructor. On each observed key change it re-reads only that
 * key, updates its field and reapplies the whole snapshot to GameStats, sometimes also committing
 * or clearing scan-history edits. It also listens to GameStats so that newly known monsters are
 * added to the config.
 */
package com.evnorix.calcy;

import android.util.Base64;

import app.quaritix.QuariTixManager;
import app.config.PreferenceConverter;
import app.core.ToastSettingsListener;
import app.gamedata.GameStatsUpdateHandler;
import evnorix.calcy.R;
import app.prefs.ObservablePrefs;
import app.prefs.sync.PreferenceObserver;
import app.prefs.sync.PreferenceObserverKt;
import app.resources.ResourceProvider;
import app.trainer.TrainerSettings;
import app.util.AppLog;
import app.util.Base64Codec;
import app.util.Refreshable;
import app.util.TextFormatter;
import app.util.datetime.DateFormatExtensions;
import app.util.datetime.DateFormatter;
import com.evnorix.calcy.calc.League2;
import com.evnorix.calcy.features.history.ScanHistory;
import com.evnorix.calcy.features.pvpMonsterConfig.PvpMonsterConfigImpl;
import com.evnorix.calcy.gamestats.FixedGameStatsPreferences;
import com.evnorix.calcy.gamestats.GameStats;
import com.evnorix.calcy.gamestats.MonsterId;
import java.util.Map;
import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class PvpSettingsManager implements Refreshable, PreferenceObserver.Callback, GameStats.GameStatsListener {

	public static final PvpSettingsReader Companion = new PvpSettingsReader(null);

	private static final String tag;

	private final ObservablePrefs preferences;
	private final PreferenceObserver prefListener;
	private final TrainerSettings playerProfile;
	private final GameStats gameStats;
	private final ScanHistory scanHistory;
	private final ToastSettingsListener verifier;
	/**
	 * True only while saveMonsterConfigToPrefs writes the config, so the key-change callback
	 * caused by that write is not handled as an outside edit.
	 */
	private boolean saving;
	/**
	 * Set by refresh; once true, onKeyChanged ignores every key.
	 */
	private boolean destroyed;
	private double maxPvpLevel;
	private String secondPvpMaxLevel;
	private int enemyDpsScaling;
	private boolean littleLeagueActive;
	private boolean greatLeagueActive;
	private boolean ultraLeagueActive;
	private boolean masterLeagueActive;
	private String tempLeagueMode;
	/**
	 * The live per-monster config; applyPvpMonsterConfig replaces it wholesale, and other methods
	 * edit it in place.
	 */
	private PvpMonsterConfigImpl pvpMonsterConfig;

	static {
		String name = Reflection.getOrCreateKotlinClass(PvpSettingsManager.class).getSimpleName();
		Intrinsics.checkNotNull(name);
		tag = name;
	}

	public PvpSettingsManager(ObservablePrefs preferences, TrainerSettings playerProfile, GameStats gameStats,
							  ScanHistory scanHistory, ToastSettingsListener verifier,
							  FixedGameStatsPreferences fixedGameStatsPreferences) {
		super();
		Intrinsics.checkNotNullParameter(preferences, "preferences");
		Intrinsics.checkNotNullParameter(playerProfile, "playerProfile");
		Intrinsics.checkNotNullParameter(gameStats, "gameStats");
		Intrinsics.checkNotNullParameter(scanHistory, "scanHistory");
		Intrinsics.checkNotNullParameter(verifier, "verifier");
		Intrinsics.checkNotNullParameter(fixedGameStatsPreferences, "fixedGameStatsPreferences");
		this.preferences = preferences;
		this.playerProfile = playerProfile;
		this.gameStats = gameStats;
		this.scanHistory = scanHistory;
		this.verifier = verifier;

		// Initial values come from the supplied snapshot, not from the preferences; the snapshot's
		// monster config is passed through copyOf rather than stored by reference.
		this.enemyDpsScaling = fixedGameStatsPreferences.getPveEnemyDps();
		this.maxPvpLevel = fixedGameStatsPreferences.getPvpMaxLevel();
		this.secondPvpMaxLevel = fixedGameStatsPreferences.getAlternatePvpMaxLevelCode();
		this.littleLeagueActive = fixedGameStatsPreferences.isLittleLeagueActive();
		this.greatLeagueActive = fixedGameStatsPreferences.isGreatLeagueActive();
		this.ultraLeagueActive = fixedGameStatsPreferences.isUltraLeagueActive();
		this.masterLeagueActive = fixedGameStatsPreferences.isMasterLeagueActive();
		this.tempLeagueMode = fixedGameStatsPreferences.getTempLeagueCup();
		this.pvpMonsterConfig = PvpMonsterConfigImpl.Companion.copyOf(fixedGameStatsPreferences.getPvpMonsterConfig());

		// The observer is registered only after every field is set, because onKeyChanged reads and
		// compares against those fields.
		this.prefListener = PreferenceObserverKt.observeAll(preferences, this, "pref_enemy_dps_scaling", "pref_pvp_max_level", "pref_toast_pvp_max_level_second", "pref_pvp_little_league_active", "pref_pvp_great_league_active", "pref_pvp_ultra_league_active", "pref_pvp_master_league_active", "pref_pvp_temp_league_mode", "pref_pvp_monster_config");

		// The outdated flag decides whether this first refresh also applies game stats to the
		// config. If no monsters were missing and the config is not outdated, nothing is pushed or
		// written.
		gameStats.addListener(this);
		refreshConfig(gameStats, this.pvpMonsterConfig.isOutdated());
	}

	public static final String getTag() {
		return tag;
	}

	public final static class PvpSettingsReader {
		private PvpSettingsReader() {
			super();
		}

		public /* synthetic */ PvpSettingsReader(DefaultConstructorMarker $constructor_marker) {
			this();
		}

		/**
		 * Reads the stored level code (default "2") and converts it using the trainer's level.
		 * Whenever the converter returns null for a code, the cap falls back to 50.0 instead of
		 * failing.
		 */
		private double readMaxPvpLevel(ObservablePrefs preferences, TrainerSettings playerProfile) {
			String maxPvpLevelCode = preferences.getStringOrDefault("pref_pvp_max_level", "2");
			Double newMaxPvpLevel = PreferenceConverter.INSTANCE.getLevelCap(maxPvpLevelCode,
					playerProfile.getTrainerLevel());
			AppLog log = AppLog.INSTANCE;
			log.logVerbose(PvpSettingsManager.tag,
					"PvpPref: update maxlevel to code " + maxPvpLevelCode + " = newMaxPvpLevel " + newMaxPvpLevel + " ");
			if (newMaxPvpLevel == null) {
				log.logDebug(PvpSettingsManager.tag, "Could not load max pvp level");
				newMaxPvpLevel = 50.0;
			}
			return newMaxPvpLevel;
		}

		private String readSecondPvpMaxLevel(ObservablePrefs preferences) {
			return preferences.getStringOrDefault("pref_toast_pvp_max_level_second", "Buddy");
		}

		private int readEnemyDpsScaling(ObservablePrefs preferences) {
			return preferences.getInt("pref_enemy_dps_scaling", 4);
		}

		private boolean readGreatLeagueActive(ObservablePrefs preferences) {
			return preferences.getBoolean("pref_pvp_great_league_active", true);
		}

		private boolean readLittleLeagueActive(ObservablePrefs preferences) {
			return preferences.getBoolean("pref_pvp_little_league_active", true);
		}

		private boolean readMasterLeagueActive(ObservablePrefs preferences) {
			return preferences.getBoolean("pref_pvp_master_league_active", false);
		}

		private String readTempLeagueMode(ObservablePrefs preferences) {
			return preferences.getStringOrDefault("pref_pvp_temp_league_mode", "0");
		}

		private boolean readUltraLeagueActive(ObservablePrefs preferences) {
			return preferences.getBoolean("pref_pvp_ultra_league_active", true);
		}

		/**
		 * Builds a three-line text; each line pairs a timestamp formatted as yyyy-MM-dd HH:mm:ss
		 * with its raw millisecond value.
		 */
		public final String buildDebugSummary(GameStatsUpdateHandler gameStatsUpdateHandler,
				QuariTixManager quariTixDataHandler) {
			Intrinsics.checkNotNullParameter(gameStatsUpdateHandler, "gameStatsUpdateHandler");
			Intrinsics.checkNotNullParameter(quariTixDataHandler, "quariTixDataHandler");
			long dataTime = gameStatsUpdateHandler.getLastUpdateTime();
			long downloadTime = gameStatsUpdateHandler.getLastUpdateTime();
			long quariTixTime = quariTixDataHandler.getServerData().getTimestamp();
			DateFormatter formatter = new DateFormatter("yyyy-MM-dd HH:mm:ss");
			return "Data: " + DateFormatExtensions.formatMillis(formatter, dataTime) + " - " + dataTime + "\nStats: " + DateFormatExtensions.formatMillis(formatter, downloadTime) + " - " + downloadTime + "\nCDay: " + DateFormatExtensions.formatMillis(formatter, quariTixTime) + " - " + quariTixTime;
		}

		/**
		 * A null sequence becomes empty text. Only when currentValue is "0" is the current PvP
		 * calc's display name appended in parentheses: "Cup" with name N gives "Cup (N)". The
		 * result then fills the temp_league_summary resource string.
		 */
		public final String buildLeagueLabel(String currentValue, CharSequence sequence, GameStats gameStats,
												ResourceProvider resources) {
			Intrinsics.checkNotNullParameter(currentValue, "currentValue");
			Intrinsics.checkNotNullParameter(gameStats, "gameStats");
			Intrinsics.checkNotNullParameter(resources, "resources");
			CharSequence label = sequence;
			if (label == null) {
				label = "";
			}
			if (Intrinsics.areEqual(currentValue, "0")) {
				String cday = gameStats.getPvpCalc().getDisplayName(resources);
				label = label + " (" + cday + ")";
			}
			return TextFormatter.INSTANCE.format(resources.getString(R.string.temp_league_summary), label);
		}

		/**
		 * Returns null when the key is absent. Otherwise it decodes Base64 and reads protobuf, and
		 * when decoding yields null it parses the stored text as JSON instead.
		 */
		public final PvpMonsterConfigImpl loadMonsterConfig(ObservablePrefs preferences) {
			Intrinsics.checkNotNullParameter(preferences, "<this>");
			String base64Encoded = preferences.getStringOrNull("pref_pvp_monster_config");
			if (base64Encoded == null) {
				return null;
			}
			// The same NO_WRAP flag is used by saveMonsterConfig, so stored text decodes with the
			// settings it was encoded with.
			byte[] protobufContent = Base64Codec.INSTANCE.decode(base64Encoded, Base64.NO_WRAP);
			if (protobufContent == null) {
				// fromJson receives the raw stored text, not decoded bytes.
				return PvpMonsterConfigImpl.Companion.fromJson(base64Encoded);
			}
			return PvpMonsterConfigImpl.Companion.fromProtoBuffer(protobufContent);
		}

		/**
		 * Reads every PvP preference with its default: dps scaling 4, second level "Buddy",
		 * little, great and ultra leagues on, master off, temp mode "0". It bundles them, together
		 * with a copy of the monster config, into one snapshot.
		 */
		public final FixedGameStatsPreferences loadGameStatsPreferences(ObservablePrefs preferences,
																		TrainerSettings playerProfile) {
			Intrinsics.checkNotNullParameter(preferences, "preferences");
			Intrinsics.checkNotNullParameter(playerProfile, "playerProfile");
			int enemyDpsScaling = readEnemyDpsScaling(preferences);
			double maxPvpLevel = readMaxPvpLevel(preferences, playerProfile);
			String secondPvpMaxLevel = this.readSecondPvpMaxLevel(preferences);
			boolean littleLeagueActive = this.readLittleLeagueActive(preferences);
			boolean greatLeagueActive = this.readGreatLeagueActive(preferences);
			boolean ultraLeagueActive = this.readUltraLeagueActive(preferences);
			boolean masterLeagueActive = this.readMasterLeagueActive(preferences);

			String tempLeagueMode = this.readTempLeagueMode(preferences);
			PvpMonsterConfigImpl monsterConfig = loadMonsterConfigOrDefault(preferences);
			return new FixedGameStatsPreferences(maxPvpLevel, secondPvpMaxLevel,
					enemyDpsScaling, littleLeagueActive, greatLeagueActive, ultraLeagueActive, masterLeagueActive,
					tempLeagueMode, monsterConfig.copy());
		}

		public final PvpMonsterConfigImpl loadMonsterConfigOrDefault(ObservablePrefs preferences) {
			Intrinsics.checkNotNullParameter(preferences, "preferences");
			PvpMonsterConfigImpl loaded = loadMonsterConfig(preferences);
			// Never returns null: an absent key yields an empty config from createEmpty.
			return loaded != null ? loaded : PvpMonsterConfigImpl.Companion.createEmpty();
		}

		/**
		 * Always stores protobuf bytes as unwrapped Base64. It returns the same preferences object
		 * so that calls can be chained.
		 */
		public final ObservablePrefs saveMonsterConfig(ObservablePrefs preferences, PvpMonsterConfigImpl pvpMonsterConfig) {
			Intrinsics.checkNotNullParameter(preferences, "<this>");
			Intrinsics.checkNotNullParameter(pvpMonsterConfig, "pvpMonsterConfig");
			preferences.putString("pref_pvp_monster_config",
					Base64Codec.INSTANCE.encode(pvpMonsterConfig.toProtoBuffer(), Base64.NO_WRAP));
			return preferences;
		}

		/**
		 * These static accessors let the outer class call the companion's private readers.
		 */
		public static final /* synthetic */ int access$readEnemyDpsScaling(PvpSettingsReader reader, ObservablePrefs preferences) {
			return reader.readEnemyDpsScaling(preferences);
		}

		public static final /* synthetic */ boolean access$readGreatLeagueActive(PvpSettingsReader reader, ObservablePrefs preferences) {
			return reader.readGreatLeagueActive(preferences);
		}

		public static final /* synthetic */ boolean access$readLittleLeagueActive(PvpSettingsReader reader, ObservablePrefs preferences) {
			return reader.readLittleLeagueActive(preferences);
		}

		public static final /* synthetic */ boolean access$readMasterLeagueActive(PvpSettingsReader reader, ObservablePrefs preferences) {
			return reader.readMasterLeagueActive(preferences);
		}

		public static final /* synthetic */ String access$readTempLeagueMode(PvpSettingsReader reader, ObservablePrefs preferences) {
			return reader.readTempLeagueMode(preferences);
		}

		public static final /* synthetic */ boolean access$readUltraLeagueActive(PvpSettingsReader reader, ObservablePrefs preferences) {
			return reader.readUltraLeagueActive(preferences);
		}
	}

	/**
	 * Boss, preference and loading-result events need no action here; only onPokeStatsUpdated does work.
	 */
	@Override
	public void onActiveRaidBossesChanged(GameStats gameStats) {
		Intrinsics.checkNotNullParameter(gameStats, "gameStats");
	}

	/**
	 * addMissingMonsters runs first, so new monsters are present before applyGameStats. GameStats
	 * and the stored config are updated only when monsters were added or an update was requested.
	 */
	private void refreshConfig(GameStats stats, boolean configToUpdate) {
		boolean newMonstersAdded = this.pvpMonsterConfig.addMissingMonsters(stats, false);
		if (configToUpdate) {
			this.pvpMonsterConfig.applyGameStats(stats);
		}
		if (newMonstersAdded || configToUpdate) {
			stats.applyPreferences(this.toGameStatsPreferences(), false);
			this.saveMonsterConfigToPrefs();
		}
	}

	@Override
	public void onPokeStatsUpdated(GameStats gameStats) {
		Intrinsics.checkNotNullParameter(gameStats, "gameStats");
		// A stats update never forces applyGameStats; it only adds monsters that are not yet in
		// the config.
		refreshConfig(gameStats, false);
	}

	public final PvpMonsterConfigImpl getPvpMonsterConfig() {
		return this.pvpMonsterConfig;
	}

	@Override
	public void refresh() {
		// Tears the manager down: destroyed blocks further key handling, both listeners are
		// removed, and the config is saved one last time.
		this.destroyed = true;
		this.prefListener.deactivateAll();
		this.gameStats.removeListener(this);
		this.saveMonsterConfigToPrefs();
	}

	public final void mergeMonsterConfig(PvpMonsterConfigImpl loadedConfig) {
		Intrinsics.checkNotNullParameter(loadedConfig, "loadedConfig");
		// Each entry from loadedConfig is set under its id in the live config; ids that exist only
		// in the live config are left in place.
		for (Map.Entry<MonsterId, PvpMonsterConfigImpl.MonsterLeagueEntry> entry : loadedConfig) {
			MonsterId id = entry.getKey();
			PvpMonsterConfigImpl.MonsterLeagueEntry monsterLeagueEntry = entry.getValue();
			this.pvpMonsterConfig.setEntry(id, monsterLeagueEntry);
		}

		// With both flags true, game stats are reapplied to the merged config and the config is
		// saved.
		applyPvpMonsterConfig(this.pvpMonsterConfig, true, true);
	}

	@Override
	public void onPreferencesUpdated(GameStats gameStats) {
		Intrinsics.checkNotNullParameter(gameStats, "gameStats");
	}

	@Override
	public void onLoadingResultApplied(GameStats gameStats) {
		Intrinsics.checkNotNullParameter(gameStats, "gameStats");
	}

	@Override
	public void onKeyChanged(ObservablePrefs sharedPreferences, String key) {
		Intrinsics.checkNotNullParameter(sharedPreferences, "sharedPreferences");
		Intrinsics.checkNotNullParameter(key, "key");
		if (this.destroyed) {
			return;
		}

		switch (key) {
			case "pref_enemy_dps_scaling" -> {
				int newEnemyDps = PvpSettingsReader.access$readEnemyDpsScaling(Companion,
						this.preferences);
				// Each branch re-reads only its own key, acts only on a real change, and then
				// reapplies the full snapshot to GameStats. This branch clears pending
				// scan-history edits instead of committing them.
				if (newEnemyDps != this.enemyDpsScaling) {
					AppLog.INSTANCE.logVerbose(tag, "Settings: newPveEnemyDpsScaling: " + newEnemyDps);
					this.enemyDpsScaling = newEnemyDps;
					this.gameStats.applyPreferences(this.toGameStatsPreferences(), false);
					this.scanHistory.clearPendingEdits();
				}
			}
			case "pref_pvp_max_level" -> {
				// The verifier parses the value with default "2", and a null result leaves the
				// current level untouched. This is the only call in this class that passes true to
				// applyPreferences.
				Double newMaxPvpLevel = this.verifier.parsePvpMaxLevel(this.preferences, key, "2");
				if (newMaxPvpLevel != null && !Intrinsics.areEqual(newMaxPvpLevel, this.maxPvpLevel)) {
					AppLog.INSTANCE.logVerbose(tag, "Settings: newMaxPvpLevel: " + newMaxPvpLevel);
					this.maxPvpLevel = newMaxPvpLevel;
					this.gameStats.applyPreferences(this.toGameStatsPreferences(), true);
					this.scanHistory.commitPendingEdits();
				}
			}
			case "pref_toast_pvp_max_level_second" -> {
				String newSecondPvpMaxLevel = this.verifier.parsePvpSecondMaxLevel(this.preferences,
						key, "Buddy");
				if (newSecondPvpMaxLevel != null && !Intrinsics.areEqual(newSecondPvpMaxLevel, this.secondPvpMaxLevel)) {
					AppLog.INSTANCE.logVerbose(tag, "Settings: newSecondPvpMaxLevel: " +
							newSecondPvpMaxLevel);
					this.secondPvpMaxLevel = newSecondPvpMaxLevel;
					this.gameStats.applyPreferences(this.toGameStatsPreferences(), false);
					this.scanHistory.commitPendingEdits();
				}
			}
			case "pref_pvp_little_league_active" -> {
				boolean newPvpLittleLeagueActive = PvpSettingsReader.access$readLittleLeagueActive(Companion,
						this.preferences);
				// League toggles only reapply the snapshot and leave scan history alone.
				if (newPvpLittleLeagueActive != this.littleLeagueActive) {
					AppLog.INSTANCE.logVerbose(tag, "Settings: newPvpLittleLeagueActive: newPvpLittleLeagueActive");
					this.littleLeagueActive = newPvpLittleLeagueActive;
					this.gameStats.applyPreferences(this.toGameStatsPreferences(), false);
				}
			}
			case "pref_pvp_ultra_league_active" -> {
				boolean newPvpUltraLeagueActive = PvpSettingsReader.access$readUltraLeagueActive(Companion,
						this.preferences);
				if (newPvpUltraLeagueActive != this.ultraLeagueActive) {
					AppLog.INSTANCE.logVerbose(tag, "Settings: newPvpUltraLeagueActive: newPvpUltraLeagueActive");
					this.ultraLeagueActive = newPvpUltraLeagueActive;
					this.gameStats.applyPreferences(this.toGameStatsPreferences(), false);
				}
			}
			case "pref_pvp_great_league_active" -> {
				boolean newPvpGreatLeagueActive = PvpSettingsReader.access$readGreatLeagueActive(Companion,
						this.preferences);
				if (newPvpGreatLeagueActive != this.greatLeagueActive) {
					AppLog.INSTANCE.logVerbose(tag, "Settings: newPvpGreatLeagueActive: newPvpGreatLeagueActive");
					this.greatLeagueActive = newPvpGreatLeagueActive;
					this.gameStats.applyPreferences(this.toGameStatsPreferences(), false);
				}
			}
			case "pref_pvp_master_league_active" -> {
				boolean newPvpMasterLeagueActive =
						PvpSettingsReader.access$readMasterLeagueActive(Companion, this.preferences);
				if (newPvpMasterLeagueActive != this.masterLeagueActive) {
					AppLog.INSTANCE.logVerbose(tag, "Settings: newPvpMasterLeagueActive: newPvpMasterLeagueActive");
					this.masterLeagueActive = newPvpMasterLeagueActive;
					this.gameStats.applyPreferences(this.toGameStatsPreferences(), false);
				}
			}
			case "pref_pvp_temp_league_mode" -> {
				String newPvpTempLeague = PvpSettingsReader.access$readTempLeagueMode(Companion,
						this.preferences);
				if (!Intrinsics.areEqual(newPvpTempLeague, this.tempLeagueMode)) {
					AppLog.INSTANCE.logVerbose(tag, "Settings: newPvpTempLeague Cup: " + newPvpTempLeague);
					this.tempLeagueMode = newPvpTempLeague;
					this.gameStats.applyPreferences(this.toGameStatsPreferences(), false);
					this.scanHistory.commitPendingEdits();
				}
			}
			case "pref_pvp_monster_config" -> {
				// A change caused by this manager's own save is skipped. Any other change reloads
				// the config, or an empty one if the key was removed, and applies it without
				// saving it back. Mask 4 keeps applyToGameStats false, and saveConfig stays false.
				if (this.saving) {
					AppLog.INSTANCE.logVerbose(tag, "Settings updated: pvpMonsterConfig - ignored");
				} else {
					AppLog.INSTANCE.logVerbose(tag, "Settings updated: pvpMonsterConfig - reloading");
					applyPvpMonsterConfigWithDefaults(this,
							Companion.loadMonsterConfigOrDefault(this.preferences), false, false, 4, null);
				}
			}
        }
	}

	public final void saveMonsterConfigToPrefs() {
		AppLog.INSTANCE.logVerbose(tag, "savePvpMonsterConfig() called");

		// The flag wraps the write so that a key callback delivered during putString reaches the
		// ignored branch. It is cleared right after, so a later delivery would reload the config.
		this.saving = true;
		Companion.saveMonsterConfig(this.preferences, this.pvpMonsterConfig);
		this.saving = false;
	}

	/**
	 * Only writes the preference; the field and GameStats follow through onKeyChanged when the
	 * observer reports the key. A league value with no key here throws
	 * NoWhenBranchMatchedException.
	 */
	public final void setLeagueActive(League2 league, boolean active) {
		Intrinsics.checkNotNullParameter(league, "league");
		String prefKey;
		switch (league) {
			case GREAT -> {
				prefKey = "pref_pvp_great_league_active";
			}
			case LITTLE -> {
				prefKey = "pref_pvp_little_league_active";
			}
			case ULTRA -> {
				prefKey = "pref_pvp_ultra_league_active";
			}
			case MASTER -> {
				prefKey = "pref_pvp_master_league_active";
			}
			default -> {
				throw new NoWhenBranchMatchedException();
			}

		}

		this.preferences.putBoolean(prefKey, active);
	}


	/**
	 * Snapshots the current fields, passing pvpMonsterConfig.copy() rather than the live instance.
	 */
	public final FixedGameStatsPreferences toGameStatsPreferences() {
		return new FixedGameStatsPreferences(this.maxPvpLevel, this.secondPvpMaxLevel,
				this.enemyDpsScaling, this.littleLeagueActive, this.greatLeagueActive, this.ultraLeagueActive,
				this.masterLeagueActive, this.tempLeagueMode, this.pvpMonsterConfig.copy());
	}

	/**
	 * Default-argument helper: bit 2 of mask forces saveConfig to true, and bit 4 forces
	 * applyToGameStats to false, overriding the passed values. For example, mask 4 with false,
	 * false calls applyPvpMonsterConfig(config, false, false).
	 */
	public static /* synthetic */ void applyPvpMonsterConfigWithDefaults(PvpSettingsManager manager,
																		 PvpMonsterConfigImpl config, boolean saveConfig, boolean applyToGameStats,
																		 int mask, Object marker) {
		if ((mask & 2) != 0) {
			saveConfig = true;
		}

		if ((mask & 4) != 0) {
			applyToGameStats = false;
		}

		manager.applyPvpMonsterConfig(config, saveConfig, applyToGameStats);
	}

	public final void applyPvpMonsterConfig(PvpMonsterConfigImpl pvpMonsterConfig, boolean saveConfig,
											 boolean applyToGameStats) {
		Intrinsics.checkNotNullParameter(pvpMonsterConfig, "pvpMonsterConfig");
		// The new config replaces the live one before refreshFromGameStats and the optional
		// applyGameStats run, so the snapshot built next carries the updated config.
		this.pvpMonsterConfig = pvpMonsterConfig;
		pvpMonsterConfig.refreshFromGameStats(this.gameStats, true);
		if (applyToGameStats) {
			pvpMonsterConfig.applyGameStats(this.gameStats);
		}

		// The snapshot is pushed and pending scan-history edits are committed on every call,
		// whatever the flags.
		this.gameStats.applyPreferences(this.toGameStatsPreferences(), false);
		this.scanHistory.commitPendingEdits();
		// The config is saved when either flag is set; with both flags false, nothing is written.
		if (saveConfig || applyToGameStats) {
			this.saveMonsterConfigToPrefs();
		}
	}

}
